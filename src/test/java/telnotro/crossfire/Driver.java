package telnotro.crossfire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import telnotro.api.Renderable;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.graphics.TouchEvent;
import telnotro.record.RecordStore;
import telnotro.scene.GameStage;
import telnotro.scene2.ActionManager;
import telnotro.scene2.SceneNode;

/**
 * Drives the game for the tests the way GameLoop's thread does, one frame at a time on the test's
 * own thread: the activity is built as Android builds it, the GameLoop is made and paused at once
 * (so its thread leaves the frames to this driver), and each frame runs GameLoop's own steps.
 */
public final class Driver {

	public final CrossfireActivity activity;
	public final GameLoop game;
	/**
	 * Frames are drawn here only to run the draw code, at the same 854x480 the constructor gives
	 * GameState.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888));
	/**
	 * Touch timestamps start here and rise 33 ms per touch, so events always come in increasing
	 * time order.
	 */
	private long time = 1000;

	public Driver() {
		// a new process: the store binds anew, no stage is running
		RecordStore.appContext = RuntimeEnvironment.getApplication();
		GameStage.instance = null;
		activity = Robolectric.buildActivity(CrossfireActivity.class).setup().get();
		GameState.viewWidth = GameState.screenWidth = 854;
		GameState.viewHeight = GameState.screenHeight = 480;
		game = GameView.game = new GameLoop();
		game.pause();
		try {
			Thread.sleep(200); // the loop's thread may be in its first frame: let it finish
		} catch (InterruptedException e) {
		}
		// Toasts from start-up are cleared, so lastToast reports only what the test itself caused.
		ShadowToast.reset();
	}

	/** The player the next start finds: whether the first-run guide is done, when the next daily gift is due. */
	public static void player(boolean taught, long nextGift) {
		// commit writes before returning, so the start that follows reads this value.
		RuntimeEnvironment.getApplication().getSharedPreferences("fire_save.dat", Context.MODE_PRIVATE).edit()
				.putBoolean("ui_teach", taught).commit();
		GameData.nextGiftTime = nextGift;
	}

	public Renderable scene() {
		return game.getScene();
	}

	/** One frame of GameLoop.run, elapsed time dt. */
	public void frame(float dt) {
		GameData.checkAchievements();
		if (!GameLoop.achievementLayer.getChildren().isEmpty())
			((SceneNode) GameLoop.achievementLayer.getChildren().elementAt(0)).update();
		Renderable scene = game.getScene();
		// As in the loop, actions are held while a stage is in state 6; the scene itself still
		// updates.
		if (!(scene instanceof GameStage) || ((GameStage) scene).state != 6)
			ActionManager.getInstance().update(dt);
		scene.update(dt);
		// The update may have switched scenes; the new one is the one drawn this frame.
		scene = game.getScene();
		canvas.drawColor(0xFF000000);
		scene.draw(canvas, Graphics.getPaint());
		if (!GameLoop.achievementLayer.getChildren().isEmpty())
			((SceneNode) GameLoop.achievementLayer.getChildren().elementAt(0)).drawTree(canvas, Graphics.getPaint());
		// Posted main-thread work such as toasts runs at the end of each frame.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs frames of 1/30 s for the given time. */
	public void run(float seconds) {
		// The time accumulates in a float, so 1.5 s gives about 46 frames, not exactly 45.
		for (float t = 0; t < seconds; t += 0.033F)
			frame(0.033F);
	}

	/** Starts a stage as the shop's Play does, and taps through its loading. */
	public GameStage stage(int id) {
		GameState.getEventListener().setScene(new GameStage(id, 1));
		run(1.5F);
		// The centre of the 854x480 screen, tapped to pass the loading.
		tap(427, 240);
		return (GameStage) scene();
	}

	public void touch(int action, float x, float y) {
		// Actions as the tests use them: 0 down, 1 up, 2 move.
		game.getScene().handleTouch(new TouchEvent(0, x, y, action, time += 33));
	}

	public void tap(float x, float y) {
		touch(0, x, y);
		// A frame between down and up, so the press is seen on its own before the release.
		frame(0.033F);
		touch(1, x, y);
		run(0.2F);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(0, x1, y1);
		// Ten moves a frame apart; at i = 10 the last one lands exactly on (x2, y2).
		for (int i = 1; i <= 10; i++) {
			frame(0.033F);
			touch(2, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(1, x2, y2);
		run(0.2F);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
