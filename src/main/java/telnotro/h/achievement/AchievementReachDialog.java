/*
 * Pops up a notice when an achievement is reached. An effect animation plays alone first; then the
 * background, badge and the achievement's tip image appear, hold for 30 updates, slide out, and
 * the dialog removes itself from GameLoop.achievementLayer. activate() must load the shared static
 * bitmaps and animation before any instance is built, because reset() reads them and indexes
 * tipFrames by achievement number. setPosition builds the slide-out tween, so the dialog has to be
 * positioned before the hold ends.
 */
package telnotro.h.achievement;

import android.graphics.Bitmap;

import telnotro.crossfire.GameLoop;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.net.AnimationData;
import telnotro.net.AnimationListener;
import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.AnimatedSprite;
import telnotro.scene2.MoveTween;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.scene2.Transformable;
import telnotro.scene2.Tween;

public final class AchievementReachDialog extends SceneNode implements
		AnimationListener, ActionCallback {
	public static Bitmap[] effectFrames;

	public static AnimationData effectLoader;

	public static Bitmap[] tipFrames;
	AnimatedSprite animSprite;
	Sprite rewardBadge;
	boolean animating;
	int frameCounter;
	public static Bitmap reachBackground;
	public static Bitmap alertBackground;
	public static Bitmap winBadge;
	Sprite bgSprite;
	Sprite alertSprite;
	Sprite tipSprite;
	Tween slideOut;
	int index;

	public AchievementReachDialog(int i) {
		super();
		index = i;
		reset();
	}

	public static void activate() {
		effectLoader = new AnimationData();
		reachBackground = Graphics.loadBitmap("image/ui/ach_reachbg.png");
		alertBackground = Graphics.loadBitmap("image/ui/ach_tanchubs.png");
		winBadge = Graphics.loadBitmap("image/ui/ach_huode.png");
		// One tip image per achievement number, 30 in all to match AchievementItem's tables.
		tipFrames = new Bitmap[30];
		for (int i = 0; i < tipFrames.length; i++) {
			tipFrames[i] = Graphics.loadBitmap("image/ui/ach_tishi" + i
					+ ".png");
		}
		effectLoader.load("image/ui/ach_reachAm.am");
		effectFrames = new Bitmap[1];
		effectFrames[0] = Graphics.loadBitmap("image/ui/bai.png");
	}

	@Override
	public void reset() {
		super.reset();
		bgSprite = new Sprite(reachBackground);
		alertSprite = new Sprite(alertBackground);
		rewardBadge = new Sprite(winBadge);
		tipSprite = new Sprite(tipFrames[this.index]);
		// Horizontal offsets scale by GameState.zoom and vertical ones by GameState.defaultScale.
		tipSprite.setPosition(45 * GameState.zoom, 10
				* GameState.defaultScale);
		bgSprite.setPosition(5 * GameState.zoom, 0);
		alertSprite.setPosition(-73 * GameState.zoom, 0);
		rewardBadge.setPosition(5 * GameState.zoom, -10
				* GameState.defaultScale);

		telnotro.net.AnimatedSprite animation = new telnotro.net.AnimatedSprite(effectLoader,
				effectFrames);
		animSprite = new AnimatedSprite(animation);
		animSprite.setPosition(5 * GameState.zoom, 0);
		animSprite.setListener(this);
		animSprite.setSequence(0);
		// Only the effect is attached here; the remaining sprites are added once it finishes.
		addChild(animSprite);

	}

	@Override
	public void onFinished(telnotro.net.AnimatedSprite animation) {
		// Swaps the effect for the static sprites and starts the hold counter used by update().
		remove(animSprite);
		addChild(bgSprite);
		addChild(alertSprite);
		addChild(rewardBadge);
		addChild(tipSprite);
		frameCounter = 0;
		animating = true;
	}

	@Override
	public void onFinished(Action action, Transformable target) {
		GameLoop.achievementLayer.remove(this);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Moves to x -103 over 0.5 s while keeping the current y; the tween's callback triggers
		// the removal.
		slideOut = new MoveTween(0.5f, -103, localY);
		slideOut.setCallback(this);
	}

	@Override
	public void update() {
		super.update();
		if (animating) {
			frameCounter++;
			// The equality check starts the slide-out on exactly one update.
			if (frameCounter == 30) {
				runAction(slideOut);
			}
		}
	}

}
