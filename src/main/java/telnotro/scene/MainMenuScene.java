/*
 * Builds the main menu and runs a small state machine: state picks which layer gets touches and
 * which overlay draws over the menu. Button taps reach onMessage through the dispatcher; it opens
 * an overlay and sets state. Each overlay gets a small listener that later sets state back to 0
 * and drops it. state is -1 after construction, so touches are ignored until a listener sets it.
 * Logo and start-button animation ends arrive at onFinished, which chains tweens and delayed
 * callbacks.
 */
package telnotro.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.audio.MusicPlayer;
import telnotro.config.Positions;
import telnotro.crossfire.GameData;
import telnotro.graphics.Button;
import telnotro.graphics.GameState;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.net.AnimationListener;
import telnotro.scene2.AnimatedSprite;
import telnotro.scene2.AlphaTween;
import telnotro.scene2.DelayAction;
import telnotro.scene2.MoveTween;
import telnotro.scene2.RectShape;
import telnotro.scene2.RepeatAction;
import telnotro.scene2.RotationTween;
import telnotro.scene2.SceneNode;
import telnotro.scene2.ScaleTween;
import telnotro.scene2.Sequence;
import telnotro.scene2.Sprite;
import telnotro.shop.PayManager;
import telnotro.storage.VipStore;
import telnotro.h.achievement.AchievementPage;
import telnotro.h.achievement.TeachScreen;

import com.brirobex.lib.pay.MojiPay;

/**
 * 主菜单场景
 */
public class MainMenuScene extends BaseLayer implements MessageListener, AnimationListener {
	
	/**
	 * Set in update() to 427 and 240, half of the 854 by 480 layout used throughout.
	 */
	private float centerX, centerY;

	// 场景中当前状态
	int state = -1;

	// 各种场景状态
	final int stateMain = 0;
	/**
	 * Only state 0 lets the menu dispatcher see touches. Codes 1 to 5 route touches to the
	 * matching overlay in handleTouch, and the listener classes write the literal 0 for the main
	 * state.
	 */
	private final int stateAchievement = 1;
	private final int stateAbout = 2;
	private final int stateShop = 3;
	private final int stateReward = 4;
	private final int stateTeach = 5;

	/**
	 * 场景面板对象
	 */
	private SceneNode panel = null;

	/**
	 * 事件管理对象
	 */
	private TouchManager dispatcher = null;

	/**
	 * 关于按钮
	 */
	private Button aboutButton = null;

	/**
	 * 声音切换按钮
	 */
	private Button soundButton = null;

	/**
	 * 开始游戏按钮
	 */
	private Button startButton = null;

	/**
	 * 转轮
	 */
	AnimatedSprite spinWheel = null;

	/**
	 * 成就按钮
	 */
	private Button achievementButton = null;

	/**
	 * 礼物按钮
	 */
	Button giftButton = null;

	/**
	 * 礼物转轮
	 */
	private AnimatedSprite giftSpinner = null;

	/**
	 * 更多游戏按钮
	 */
	private Button moreGamesButton = null;

	/**
	 * 成就系统对话框
	 */
	AchievementPage dialog = null;

	/**
	 * 礼品店视图对象
	 */
	BuyItemLayer giftLayer = null;

	/**
	 * 关于对话框
	 */
	AboutDialog aboutScene = null;

	/**
	 * 奖励界面
	 */
	RewardLayer rewardLayer = null;

	/**
	 * 当前播放背景音符按钮图片
	 */
	private Sprite soundIcon = null;

	/**
	 * 提示点击普通攻击指针
	 */
	private TeachScreen pointer = null;

	/**
	 * 提示精灵
	 */
	private AnimatedSprite tipSprite = null;

	/**
	 * 待进行的动作
	 */
	int pendingAction = -1;
	// 0是指 显示窗口logo
	// 1是指返回主菜单时，显示主菜单logo

	public MainMenuScene() {
		// pendingAction 0 makes LogoAnimListener play the logo intro instead of jumping straight
		// to the menu layout.
		pendingAction = 0;
	}

	/**
	 * 刷新背景声音
	 */
	private void refreshSound() {
		// audioOn holds 0 or 1, and the first icon is shown for 1.
		if (GameData.audioOn == 1) {
			soundIcon.loadBitmap("image/home_ui/jidi_sy1.png");
		} else {
			soundIcon.loadBitmap("image/home_ui/jidi_sy2.png");
		}
	}

	/**
	 * 到达奖励时间时显示奖励界面
	 */
	final void checkRewardTime() {
		long rewardTime = GameData.nextGiftTime;
		// Before the reward layer opens, nextGiftTime moves to VipStore.tomorrowStart(), so this
		// check does not fire again until that new time has passed.
		if (System.currentTimeMillis() > rewardTime) {
			VipStore.getInstance();
			GameData.nextGiftTime = VipStore.tomorrowStart();
			rewardLayer = new RewardLayer(new ResumeListener(this));
			state = stateReward;
		}
	}

	/**
	 * 加载游戏资源
	 */
	@Override
	public final void update() {
		super.update();

		// 播放背景音乐
		MusicPlayer.load("music/shop_bg.ogg");
		MusicPlayer.play();

		// 计算坐标
		centerX = 427.0f;
		centerY = 240.0f;

		// 创建面板
		panel = new SceneNode();
		panel.reset();
		addChild(panel);

		// 创建事件管理对象
		dispatcher = TouchManager.create();

		// 背景贴图
		Sprite bgSprite = new Sprite("image/home_ui/jidi_beijing.jpg");
		bgSprite.setPosition(centerX, centerY);
		panel.addChild(bgSprite);

		// 背景云彩
		bgSprite = new Sprite("image/home_ui/jidi_6.png");
		bgSprite.setPosition(centerX, bgSprite.getHeight() / 2);
		panel.addChild(bgSprite);

		// 背景
		bgSprite = new Sprite("image/home_ui/jidi_7.png");
		// centerY * 2 is 480, the layout height, so subtracting half the sprite height
		// bottom-aligns it.
		bgSprite.setPosition(centerX, centerY * 2.0f - bgSprite.getHeight() / 2);
		panel.addChild(bgSprite);

		// 人物
		Sprite personSprite = new Sprite("image/story_ui/story_girl.png");
		personSprite.setPosition(personSprite.getWidth() / 2,
				centerY * 2.0f - personSprite.getHeight() / 2);
		panel.addChild(personSprite);

		// 声音切换按钮
		soundButton = Button.createImage("image/home_ui/jidi_sy_di.png");
		soundButton.setPosition(soundButton.getWidth() / 2, soundButton.getHeight() / 2);
		soundButton.setListener(this);
		dispatcher.addButton(soundButton);
		panel.addChild(soundButton);

		// 声音图标
		soundIcon = new Sprite("image/home_ui/jidi_sy1.png");
		soundButton.addChild(soundIcon);

		// 刷新背景声音
		refreshSound();

		// 关于按钮
		aboutButton = Button.createImage(Positions.BTN_BLUE);
		aboutButton.setPosition(854 - aboutButton.getWidth() / 2,
				aboutButton.getHeight() / 2);
		aboutButton.setListener(this);
		dispatcher.addButton(aboutButton);
		panel.addChild(aboutButton);
		
		Sprite aboutIcon = new Sprite("image/home_ui/jidi_4_1.png");
		aboutButton.addChild(aboutIcon);

		// 成就按钮
		achievementButton = Button.createImage(Positions.BTN_GREEN);
		// The green button sits one button width left of the blue one at the same height, forming
		// a row in the top-right corner.
		achievementButton.setPosition(aboutButton.getX() - achievementButton.getWidth(),
				aboutButton.getY());
		achievementButton.setListener(this);
		dispatcher.addButton(achievementButton);
		panel.addChild(achievementButton);

		Sprite achievementIcon = new Sprite("image/home_ui/jidi_5_1.png");
		achievementButton.addChild(achievementIcon);

		// 提示动画
		tipSprite = AnimatedSprite.create("image/home_ui/jidi_tishi.am",
				// 动画贴图序列
				new String[] { "image/home_ui/jidi_tishi2.png",
						"image/home_ui/jidi_tishi1.png", });

		// 设置精灵直接显示
		tipSprite.setPosition(70 - 12, -12);
		tipSprite.getAnimation().play(0);
		achievementButton.addChild(tipSprite);

		// 刷新提示
		refreshTip();

		// 更多游戏按钮
		moreGamesButton = Button.createImage("image/home_ui/jidi_gengduoyouxi.png");
		moreGamesButton.setPosition(854 - moreGamesButton.getWidth() / 2 - 20,
				moreGamesButton.getHeight() / 2 + 240);
		moreGamesButton.setListener(this);
		boolean showMore = MojiPay.getInstance().hasMoreGame();

		// The button's listener is set in every case, but it is registered and shown only when
		// hasMoreGame() is true, so otherwise it never gets a tap.
		if (showMore) {
			dispatcher.addButton(moreGamesButton);
			panel.addChild(moreGamesButton);
		}

		startButton = Button.create(250, 130);
		startButton.setPosition(739, 410);
		startButton.setListener(this);
		dispatcher.addButton(startButton);
		panel.addChild(startButton);

		// 初始化转轮
		spinWheel = AnimatedSprite.create(
				// 动画文件
				"image/home_ui/jidi_go.am",
				// 动画贴图序列
				new String[] { "image/home_ui/jidi_GO.png" });

		spinWheel.setListener(this);
		// When this sequence finishes, onFinished takes its spinWheel branch.
		spinWheel.getAnimation().setSequence(1);
		startButton.addChild(spinWheel);

		// 如果礼物没有开始倒计时
		if (VipStore.getInstance().getVipRemaining() < 0) {
			// 创建按钮
			giftButton = Button.create(150, 90);
			giftButton.setPosition(779, 112);
			giftButton.setListener(this);
			dispatcher.addButton(giftButton);
			panel.addChild(giftButton);

			// 旋转礼盒
			Sprite xuanzhuan = new Sprite("image/home_ui/jidi_libao_xuanzhuan.png");

			giftButton.addChild(xuanzhuan);

			RotationTween rt = new RotationTween();
			RepeatAction ra = new RepeatAction(rt);
			xuanzhuan.runAction(ra);

			// 初始化转轮
			giftSpinner = AnimatedSprite.create(
					// 动画文件
					"image/home_ui/jidi_libao.am",
					// 动画贴图序列
					new String[] { "image/home_ui/jidi_libao.png", });

			// 设置监听
			giftSpinner.setListener(this);

			// 设置序列
			giftSpinner.getAnimation().play(0);
			giftButton.addChild(giftSpinner);

		}

		// 透明层 （用以过渡）
		layer = new RectShape(0, 0, 854, 480);
		addChild(layer);

		// The full-screen layer starts opaque to hide the menu. The logo intro fades it to 0, and
		// LogoAnimListener hides it outright on the skip path.
		layer.setAlpha(1);

		// 创建logo视图
		logoSprite = AnimatedSprite.create(
				// 动画文件
				"image/home_ui/logo_1.am",
				// 动画贴图序列
				new String[] { "image/home_ui/LOGO.png" });

		logoSprite.setPosition(427, 240);
		addChild(logoSprite);

		// 设置事件监听
		logoSprite.setListener(this);

		// A 0.01-second delay hands off to LogoAnimListener once frame updates run, after this
		// method has built the whole scene.
		DelayAction da = new DelayAction(0.01f);
		logoSprite.runAction(da);
		da.setCallback(new LogoAnimListener(this));

	}

	/**
	 * 更新对象显示
	 * 
	 * @param deltaTime
	 *            逝去的时间
	 */
	@Override
	public final void update(float deltaTime) {
		// 对话框更新
		if (dialog != null) {
			// Each overlay that is not null is advanced every frame, whatever the current state.
			dialog.applyInertia(deltaTime);
		}

		// 更新提示精灵
		if (tipSprite != null) {
			tipSprite.update(deltaTime);
		}

		// 开始按钮转轮
		if (spinWheel != null) {
			spinWheel.update(deltaTime);
		}

		// logo视觉更新
		if (logoSprite != null) {
			logoSprite.update(deltaTime);
		}

		// 更新礼物转轮
		if (giftSpinner != null) {
			giftSpinner.update(deltaTime);
		}

		if (giftLayer != null) {
			giftLayer.update(deltaTime);
		}

		if (aboutScene != null) {
			aboutScene.update(deltaTime);
		}

		if (pointer != null) {
			pointer.updateAnimation(deltaTime);
		}
	}

	/**
	 * 绘制屏幕
	 * 
	 * @param canvas
	 *            画布
	 * @param paint
	 *            画笔
	 */
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		// The achievement page and teach pointer are added as children, so super.draw already
		// draws them. The about, shop and reward overlays are not children, so they are drawn here
		// on top, only the one matching state.
		super.draw(canvas, paint);

		if (state == stateShop) {
			if (giftLayer != null) {
				giftLayer.draw(canvas, paint);
			}
		} else if (state == stateAbout) {
			if (aboutScene != null) {
				aboutScene.draw(canvas, paint);
			}
		} else if (state == stateReward) {
			if (rewardLayer != null) {
				rewardLayer.draw(canvas, paint);
			}
		}
	}

	/**
	 * 处理场景消息
	 * 
	 * @param message
	 *            消息
	 */
	@Override
	public final void onMessage(Message message) {
		Object obj = message.getPayload();

		if (obj == achievementButton) {
			// The page is added as a child so it draws with the scene. AchievementCloseListener
			// later resets state and clears dialog.
			dialog = new AchievementPage(new AchievementCloseListener(this));
			addChild(dialog);
			state = stateAchievement;
		} else if (obj == moreGamesButton) {
			PayManager.getInstance();
			PayManager.showMoreGames();
		} else if (obj == soundButton) {
			// 切换音乐播放
			GameData.audioOn = (GameData.audioOn + 1) % 2;

			if (GameData.audioOn == 1) {
				MusicPlayer.load("music/shop_bg.ogg");

				MusicPlayer.play();
			} else {
				MusicPlayer.pause();
			}

			refreshSound();
			GameData.saveSettings();
		} else if (obj == aboutButton) {
			// The about dialog builds itself in its constructor, and the new state sends touches
			// and drawing to it.
			aboutScene = new AboutDialog(new ExitListener(this));
			state = stateAbout;
		} else if (obj == giftButton) {
			giftLayer = new BuyItemLayer(new BackListener(this));
			state = stateShop;
		} else if (obj == startButton) {
			// 关闭主菜单
			GameState.getEventListener().setScene(new LevelSelectScene());
		}
	}

	/**
	 * 处理触摸事件
	 * 
	 * @param event
	 *            事件
	 */
	@Override
	public final void handleTouch(TouchEvent event) {
		// Only the active layer gets the event. In state 0 touches go to the menu dispatcher; in
		// -1 or any unlisted value they are dropped.
		if (state == stateMain) {
			dispatcher.dispatch(event);
		} else if (state == stateAchievement) {
			if (dialog != null) {
				dialog.onTouch(event);
			}
		} else if (state == stateShop) {
			if (giftLayer != null) {
				giftLayer.handleTouch(event);
			}
		} else if (state == stateAbout) {
			if (aboutScene != null) {
				aboutScene.handleTouch(event);
			}
		} else if (state == stateReward) {
			if (rewardLayer != null) {
				rewardLayer.handleTouch(event);
			}
		} else if (state == stateTeach) {
			if (pointer != null) {
				pointer.handleInput(event);
			}
		}
	}

	/**
	 * 转轮旋转结束时用来计时用
	 */
	DelayAction timer = null;

	/**
	 * Logo精灵
	 */
	public AnimatedSprite logoSprite = null;

	/**
	 * 透明层
	 */
	public RectShape layer = null;

	@Override
	public final void onFinished(telnotro.net.AnimatedSprite sender) {
		// The spin finished, so it is marked ended and CheckpointSelectedListener is scheduled on
		// spinWheel after a random delay. Math.random() is in [0, 1), so the delay runs from 1 to
		// just under 3 seconds; for example, 0.25 gives 1.5.
		if (spinWheel != null && sender == spinWheel.getAnimation()) {
			// 关闭循环标记
			spinWheel.getAnimation().ended = true;

			// 清理之前的转轮结束计数器
			if (timer != null) {
				timer = null;
			}

			// 设置开始按钮旋转
			timer = new DelayAction((float) Math.random() * 2.0f + 1);
			timer.setCallback(new CheckpointSelectedListener(this));
			spinWheel.runAction(timer);
		} else if (logoSprite != null && sender == logoSprite.getAnimation()) {
			// 如果为加载建的logo
			switch (logoSprite.getAnimation().sequenceIndex) {
			// Intro sequence 0 ended, so the fade layer goes transparent over 0.3 seconds. Side by
			// side, the logo waits 0.2 seconds, then moves to (467, 410) and shrinks to 0.7 over
			// 0.3 seconds. EnterAnimationListener runs when the move sequence ends.
			case 0:
				// 关闭循环
				logoSprite.getAnimation().ended = true;

				// 切换到菜单
				{
					AlphaTween a = new AlphaTween(0.3f, 0);
					layer.runAction(a);

					DelayAction d = new DelayAction(0.2f);
					MoveTween mt = new MoveTween(0.3f, 427 + 40, 240 + 170);

					DelayAction d2 = new DelayAction(0.2f);
					ScaleTween st = new ScaleTween(0.3f, 0.7f);
					Sequence s2 = new Sequence(d2, st);
					logoSprite.runAction(s2);

					Sequence s3 = new Sequence(d, mt);
					logoSprite.runAction(s3);
					s3.setCallback(new EnterAnimationListener(this));
				}
				break;
			default:
				// Any other finished sequence picks sequence 1 or 2 next, with even odds.
				if ((float) Math.random() < 0.5f) {
					logoSprite.getAnimation().setSequence(1);
				} else {
					logoSprite.getAnimation().setSequence(2);
				}
				break;
			}
		}
	}

	/**
	 * 刷新提示
	 */
	public final void refreshTip() {
		// 是否显示提示
		boolean showTip = false;

		// 对于所有的成就
		for (int i = 0; i < GameData.achievementUnlocked.length; ++i) {
			// 如果任务完成
			if (GameData.achievementUnlocked[i]) {
				// 如果礼物未领
				if (!GameData.achievementShown[i]) {
					// 设置提示
					showTip = true;
				}
			}
		}

		// 如果已经创建
		if (tipSprite != null) {
			// showTip is true when any achievement is unlocked but not yet shown. The loop reads
			// achievementShown at every index of achievementUnlocked.
			tipSprite.setVisible(showTip);
		}
	}

	/**
	 * 显示教学指引
	 */
	public final void startBattle() {
		// Puts a teaching pointer on the start button and switches to state 5, so touches reach
		// only the pointer's handleInput.
		pointer = new TeachScreen(startButton);

		pointer.setPosition(0, 0);
		addChild(pointer);

		state = stateTeach;
	}

}
