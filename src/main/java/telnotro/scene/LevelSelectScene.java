/*
 * Runs the level select map: a horizontally scrollable background holding two chapters of level
 * buttons joined by path segments, fixed bars, menu, start and shop buttons, a coin counter and a
 * bracket cursor. Level buttons move the cursor and set selectedIndex, with chapter two counted
 * from 16; start opens ShopScreen with that index if the level is unlocked. Dragging scrolls the
 * map, a release starts a 0.4 s decelerating glide, and the map slides back at 800 per second when
 * it passes 0 or -1708. While the tutorial screen is shown, it gets touches and updates.
 */
package telnotro.scene;

import telnotro.audio.MusicPlayer;
import telnotro.config.Positions;
import telnotro.crossfire.GameData;
import telnotro.h.achievement.LevelSelectButton;
import telnotro.h.achievement.TeachScreen;
import telnotro.graphics.Button;
import telnotro.graphics.BitmapFont;
import telnotro.graphics.Graphics;
import telnotro.graphics.GameState;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.DelayAction;
import telnotro.scene2.ScaleTween;
import telnotro.scene2.Sequence;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;

public final class LevelSelectScene extends BaseLayer implements MessageListener {
	private SceneNode background = null;
	private TouchManager buttonGroup = null;
	private Button menuButton = null;
	private Button shopButton = null;
	private Button startButton = null;
	private Button[] chapterOneButtons = null;
	private Button[] chapterTwoButtons = null;
	SceneNode cursor = null;
	/**
	 * idleState normally; activeState after showSubScene has added the tutorial screen.
	 */
	private int state = 0;
	private int idleState = 0;
	private int activeState = 1;
	private int selectedIndex = 0;
	private TeachScreen subScene = null;
	/**
	 * X of the last touch point, and the movement between the last two move events, which is
	 * applied on the next move and used for the release velocity.
	 */
	float touchStartX = 0;
	float touchDeltaX = 0;
	/**
	 * Time of the move before the latest one, so the release velocity is measured from there to
	 * the release.
	 */
	long lastTouchTime = 0;
	long previousTouchTime = 0;
	/**
	 * Seconds of glide left after a release; update(float) counts it down to zero.
	 */
	float scrollTimer = 0;
	float scrollDuration = 0;
	float scrollStart = 0.0F;
	/**
	 * Glide speed in pixels per second; scrollDeceleration brings it to zero just as the timer
	 * runs out.
	 */
	float scrollVelocity = 0.0F;
	float scrollDeceleration = 0;
	/**
	 * True while the map is being pulled back into the range 0 to -1708.
	 */
	boolean isSnapping = false;

	@Override
	public final void update() {
		super.update();
		MusicPlayer.load("music/shop_bg.ogg");
		MusicPlayer.play();
		
		background = new SceneNode();
		background.reset();
		addChild(background);
		// The three background images sit edge to edge: each centre is placed half its own width
		// past the previous image's right edge.
		Sprite bgLeft = new Sprite("image/newselect_ui/xuanguan_ditu1.jpg");
		bgLeft.setPosition(bgLeft.getWidth()/2, bgLeft.getHeight()/2);
		background.addChild(bgLeft);
		Sprite bgCenter = new Sprite("image/newselect_ui/xuanguan_ditu2.jpg");
		bgCenter.setPosition((bgLeft.getX() + bgLeft.getWidth()/2 + bgCenter.getWidth()/2), bgLeft.getY());
		background.addChild(bgCenter);
		Sprite bgRight = new Sprite("image/newselect_ui/xuanguan_ditu3.jpg");
		bgRight.setPosition((bgCenter.getX() + bgCenter.getWidth()/2 + bgRight.getWidth()/2), bgLeft.getY());
		background.addChild(bgRight);
		
		Sprite scBg = new Sprite("image/newselect_ui/xuanguan_shangceng.png");
		scBg.setPosition(scBg.getWidth()/2, scBg.getHeight()/2);
		addChild(scBg);
		Sprite gcBg = new Sprite("image/newselect_ui/xuanguan_xiaceng.png");
		gcBg.setPosition(gcBg.getWidth()/2, 480 - gcBg.getHeight()/2);
		addChild(gcBg);
		
		buttonGroup = TouchManager.create();
		menuButton = Button.createImage(Positions.MENU_BUTTON_IMAGE);
		menuButton.setPosition(menuButton.getWidth() / 2,
				menuButton.getHeight() / 2);
		addChild(menuButton);
		menuButton.setListener(this);
		buttonGroup.addButton(menuButton);
		startButton = Button.createImage(Positions.START_BUTTON_IMAGE);
		// Anchors start to the bottom-right corner, 33 pixels in from the 854 right edge; shop
		// sits 210 to its left.
		startButton.setPosition(854 - startButton.getWidth()/2 - 33, 
				480 - startButton.getHeight() / 2);
		addChild(startButton);
		Sprite text = new Sprite("image/newselect_ui/xuanguan_zi1.png");
		startButton.addChild(text);
		startButton.setListener(this);
		buttonGroup.addButton(startButton);
		shopButton = Button.createImage(Positions.BACK_BUTTON_IMAGE);
		shopButton.setPosition(startButton.getX() - 210f, 
				480 - shopButton.getHeight() / 2);
		addChild(shopButton);
		text = new Sprite("image/newselect_ui/xuanguan_zi3.png");
		shopButton.addChild(text);
		shopButton.setListener(this);
		buttonGroup.addButton(shopButton);
		
		// Values under 16 refer to chapter one and 16 and above to chapter two, where the button
		// is selectedIndex%16.
		selectedIndex = GameData.lastStage;
		int maxLevel = GameData.findFreeItemSlot();
		chapterOneButtons = new LevelSelectButton[Positions.POINTS_A.length];
		for(int i = 0; i < chapterOneButtons.length; i++) {
			// Buttons with index up to maxLevel are created unlocked. Each also gets a segment
			// that starts at the previous point, pivots on its left edge, is stretched by
			// OFFSETS_A[i-1][1] and turned by OFFSETS_A[i-1][0].
			if(i > 0 && maxLevel >= i) {
				Sprite tiao = new Sprite("image/newselect_ui/xuanguan_tiao.png");
				tiao.setPivot(0, .5f);
				tiao.setPosition(Positions.POINTS_A[i-1][0], Positions.POINTS_A[i-1][1]);
				tiao.setScaleX(Positions.OFFSETS_A[i-1][1]);
				tiao.setRotation(Positions.OFFSETS_A[i-1][0]);
				background.addChild(tiao);
			}
			chapterOneButtons[i] = new LevelSelectButton(i, 0, i <= maxLevel);
			chapterOneButtons[i].setPosition(Positions.POINTS_A[i][0], Positions.POINTS_A[i][1]);
			chapterOneButtons[i].setListener(this);
			background.addTopChild(chapterOneButtons[i]);
			buttonGroup.addButton(chapterOneButtons[i]);
			// The sixth button gets an image instead of a "1:n" label.
			if(i != 5) {
				BitmapFont index = new BitmapFont("image/newselect_ui/xuanguan_shuzi.png", "1:" + (i + 1), 11);
				index.setPosition(Positions.POINTS_A[i][0], 
						Positions.POINTS_A[i][1] + chapterOneButtons[i].getHeight()/2 + 5);
				background.addChild(index);
			} else {
				Sprite hard = new Sprite("image/newselect_ui/xuanguan_zi5.png");
				hard.setPosition(chapterOneButtons[i].getX(), chapterOneButtons[i].getY() + chapterOneButtons[i].getHeight()/2 + 5);
				background.addChild(hard);
			}
		}
		
		maxLevel = GameData.findFreeHighSlot();
		chapterTwoButtons = new LevelSelectButton[Positions.POINTS_B.length];
		for(int i = 0; i < chapterTwoButtons.length; i++) {
			// Chapter two reads maxLevel on the same scale from 16. Example: with maxLevel 18,
			// segments are drawn for i 0 to 2 and levels 16 to 18 are unlocked.
			if(maxLevel >= 16 && maxLevel-16 >= i) {
				Sprite tiao = new Sprite("image/newselect_ui/xuanguan_tiao.png");
				tiao.setPivot(0, .5f);
				// The first chapter-two segment starts from chapter one's sixth point; OFFSETS_B
				// is indexed by i rather than i-1.
				if(i == 0)
					tiao.setPosition(Positions.POINTS_A[5][0], Positions.POINTS_A[5][1]);
				else
					tiao.setPosition(Positions.POINTS_B[i-1][0], Positions.POINTS_B[i-1][1]);
				tiao.setScaleX(Positions.OFFSETS_B[i][1]);
				tiao.setRotation(Positions.OFFSETS_B[i][0]);
				background.addChild(tiao);
			}
			chapterTwoButtons[i] = new LevelSelectButton(i + 16, 1, i + 16 <= maxLevel);
			chapterTwoButtons[i].setPosition(Positions.POINTS_B[i][0], Positions.POINTS_B[i][1]);
			chapterTwoButtons[i].setListener(this);
			background.addChild(chapterTwoButtons[i]);
			buttonGroup.addButton(chapterTwoButtons[i]);
			BitmapFont index = new BitmapFont("image/newselect_ui/xuanguan_shuzi.png", "2:" + (i + 1), 11);
			index.setPosition(Positions.POINTS_B[i][0], 
					Positions.POINTS_B[i][1] + chapterTwoButtons[i].getHeight()/2 + 5);
			background.addChild(index);
		}
		// Builds the cursor from four copies of one corner image at (±20, ±20), each mirrored by
		// negative scale so it faces its own corner.
		cursor = new SceneNode();
		cursor.reset();
		Sprite corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setPosition(-20, -20);
		cursor.addChild(corner);
		corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setScaleX(-1);
		corner.setPosition(20, -20);
		cursor.addChild(corner);
		corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setScaleY(-1);
		corner.setPosition(-20, 20);
		cursor.addChild(corner);
		corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setScale(-1);
		corner.setPosition(20, 20);
		cursor.addChild(corner);
		
		// An identical bracket used only for the entry effect: it shrinks from scale 17 to 1 in
		// 0.3 s and is then hidden by CursorMoveListener.
		SceneNode item = new SceneNode();
		item.reset();
		corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setPosition(-20, -20);
		item.addChild(corner);
		corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setScaleX(-1);
		corner.setPosition(20, -20);
		item.addChild(corner);
		corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setScaleY(-1);
		corner.setPosition(-20, 20);
		item.addChild(corner);
		corner = new Sprite("image/newselect_ui/xuanguan_xz.png");
		corner.setScale(-1);
		corner.setPosition(20, 20);
		item.addChild(corner);
		
		Sprite coinIco = new Sprite("image/shop_ui/shop_jinbi.png");
		coinIco.setPosition(694, 27);
		addChild(coinIco);
		BitmapFont coinText = new BitmapFont("image/shop_ui/shop_shuzi.png", ""+GameData.coins, 10);
		coinText.setPivot(0, 0.5F);
		coinText.setPosition(coinIco.getX() + coinIco.getWidth()/2 + 
				coinText.getWidth()/2 - 15, coinIco.getY());
		addChild(coinText);
		
		// Example: selectedIndex 18 places the cursor on chapterTwoButtons[2].
		if(selectedIndex < 16) {
			cursor.setPosition(chapterOneButtons[selectedIndex].getX(), chapterOneButtons[selectedIndex].getY());
		} else {
			cursor.setPosition(chapterTwoButtons[selectedIndex%16].getX(), chapterTwoButtons[selectedIndex%16].getY());
		}
		background.addChild(cursor);
		item.setPosition(cursor.getX(), cursor.getY());
		background.addChild(item);
		item.setScale(17);
		ScaleTween st1 = new ScaleTween(0.3F, 1);
		item.runAction(st1);
		st1.setCallback(new CursorMoveListener(this, item));
		// The real cursor waits 0.1 s and then shrinks the same way; when that sequence ends,
		// SnapFinishedListener starts its pulse and may open the tutorial.
		cursor.setScale(17);
		DelayAction da = new DelayAction(0.1F);
		st1 = new ScaleTween(0.3F, 1);
		Sequence seq = new Sequence(da, st1);
		cursor.runAction(seq);
		seq.setCallback(new SnapFinishedListener(this));
		// scroll the map left in steps of 20 until the cursor is on screen
		if(cursor.getX() > 854) {
			float x = cursor.getX();
			int offset = 0;
			// Example: with the cursor at X 905, X steps through 885, 865, 845, 825, 805 and 785,
			// stopping at 800 or less, so the map moves left by 120.
			while(true) {
				offset += 20;
				x -= 20;
				if(x > 800)
					continue;
				break;
			}
			background.setX(background.getX()-offset);
		}
	}
	
	@Override
	public final void update(float dt) {
		if(state == activeState && subScene != null)
			subScene.updateAnimation(dt);
		// Velocity falls linearly and each step uses the average of the old and new velocity.
		// Example: a release at 500 px/s gives a deceleration of -1250, and a 0.1 s frame drops
		// the speed to 375 and moves the map by 43.75.
		if(scrollTimer > 0.0f) {
			scrollTimer -= dt;
			float prev = scrollVelocity;
			scrollVelocity += scrollDeceleration * dt;
			background.setX(background.getX() + dt * (prev + scrollVelocity) / 2.0F);
			if(scrollTimer <= 0.0F)
				scrollTimer = 0.0f;
			// Leaving 0 to -1708 during the glide starts the pull-back, which runs in the same
			// frames as the rest of the glide.
			if(background.getX() > 0.0f || background.getX() < -1708)
				isSnapping = true;
		}
		// Moves the map at 800 per second toward the limit it passed and clamps it there once
		// reached; inside the range, dv stays 0 and isSnapping stays set.
		if(isSnapping) {
			float dv = 0.0F;
			if(background.getX() > 0.0f)
				dv = -800F;
			else if(background.getX() < -1708F)
				dv = 800F;
			background.setX(background.getX() + dv * dt);
			if(dv > 0.0f && background.getX() >= -1708F) {
				isSnapping = false;
				background.setX(-1708F);
			} else if(dv < 0.0F && background.getX() <= 0.0f) {
				isSnapping = false;
				background.setX(0);
			}
		}
	}

	@Override
	public final void onMessage(Message m) {
		// Level buttons only move the cursor and record the selection; the level is entered
		// through the start button.
		for(int i = 0; i < chapterOneButtons.length; i++) {
			if(m.getPayload() == chapterOneButtons[i]) {
				cursor.setPosition(chapterOneButtons[i].getX(), chapterOneButtons[i].getY());
				selectedIndex = i;
				return;
			}
		}
		for(int i = 0; i < chapterTwoButtons.length; i++) {
			if(m.getPayload() == chapterTwoButtons[i]) {
				cursor.setPosition(chapterTwoButtons[i].getX(), chapterTwoButtons[i].getY());
				selectedIndex = i + 16;
				return;
			}
		}
		if(m.getPayload() == startButton) {
			if(selectedIndex <= 15) {
				if(!((LevelSelectButton)chapterOneButtons[selectedIndex]).activate()){
					Graphics.showToast("关卡未解锁！");
					return;
				}
			} else {
				if(!((LevelSelectButton)chapterTwoButtons[selectedIndex-16]).activate()) {
					// For a locked chapter-two level, findFreeHighSlot above 0 gives the plain
					// locked toast; otherwise the toast says this series unlocks after passing
					// level 1-6.
					if(GameData.findFreeHighSlot() > 0) {
						Graphics.showToast("关卡未解锁！");
						return;
					}
					Graphics.showToast("通过1-6关卡后本系列关卡解锁！");
					return;
				}
			}
			// ShopScreen receives the chosen level index; the shop button passes -1 instead.
			GameState.getEventListener().setScene(new ShopScreen(selectedIndex));
			return;
		} if(m.getPayload() == menuButton) {
			GameState.getEventListener().setScene(new MainMenuScene());
		} else if(m.getPayload() == shopButton) {
			GameState.getEventListener().setScene(new ShopScreen(-1));
		}
	}

	@Override
	public final void handleTouch(TouchEvent touch) {
		// Only pointer 0 is handled; while the tutorial is active, every such touch goes to it and
		// nothing else.
		if(touch.getPointerId() == 0) {
			if(state == activeState) {
				if(subScene != null)
					subScene.handleInput(touch);
				return;
			}
			// Action 0 starts a drag, 2 moves it, and 1 or 3 end it with a glide.
			if(touch.getAction() == 0) {
				touchStartX = touch.getPosX();
				touchDeltaX = 0.0F;
				previousTouchTime = touch.getTime();
			} else if(touch.getAction() == 2) {
				// Each move applies the delta measured at the previous move, so the map trails the
				// finger by one event.
				background.setX(background.getX()+touchDeltaX);
				lastTouchTime = previousTouchTime;
				float x = touch.getPosX();
				touchDeltaX = x - touchStartX;
				touchStartX = x;
				previousTouchTime = touch.getTime();
				return;
			} else if(touch.getAction() == 1 || touch.getAction() == 3) {
				touchStartX = touch.getPosX();
				// Velocity is the last delta divided by the seconds since the move before last.
				// Example: a 30 px delta over 60 ms gives 500 px/s, a 0.4 s glide and a
				// deceleration of -1250.
				float timeDiff = (float)(touch.getTime() - lastTouchTime) / 1000F;
				scrollVelocity = touchDeltaX / timeDiff;
				scrollTimer = 0.4F;
				scrollDeceleration = -scrollVelocity / scrollTimer;
				if(background.getX() > 0.0f || 
					background.getY() < -1708F) {
					isSnapping = true;
				}
			}
			// Only start and end events reach the buttons, because moves return earlier.
			if(buttonGroup != null &&
			buttonGroup.dispatch(touch))
				return;
		}
	}

	/**
	 * Called by SnapFinishedListener when the UI has not been taught; the tutorial is given the
	 * start button, and from then on it gets touches and updates.
	 */
	public final void showSubScene() {
		subScene = new TeachScreen(startButton);
		addChild(subScene);
		state = activeState;
	}
}
