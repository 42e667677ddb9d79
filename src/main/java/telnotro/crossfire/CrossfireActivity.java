/*
 * Hosts the game in one full-screen activity. onCreate sets up the window, the payment SDK, stored
 * settings and the VIP store, then installs a GameView whose surface callback starts the GameLoop
 * thread. Lifecycle callbacks are forwarded to PayManager, and pause is passed to the shared
 * GameView.game. The Back key is routed by the class of the current scene. The static instance is
 * set in the constructor so the game thread can call exitGame when its loop ends.
 */
package telnotro.crossfire;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.scene.GameStage;
import telnotro.scene.MainMenuScene;
import telnotro.shop.PayManager;
import telnotro.storage.Settings;
import telnotro.storage.VipStore;

public class CrossfireActivity extends Activity {

	public static String dataPath;

	private static FrameLayout contentLayout;
	private static View gameView;

	public static CrossfireActivity instance;

	public CrossfireActivity() {

		instance = this;
	}

	public static CrossfireActivity getInstance() {

		return instance;
	}

	/**
	 * Finishes the activity if it is not already finishing, then kills the whole process, so no
	 * static game state carries over into a later launch.
	 */
	public final void exitGame() {

		if (!isFinishing()) {
			try {
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PayManager.getInstance();
		PayManager.onActivityResult();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		int screenWidth = GameState.screenWidth;
		int screenHeight = GameState.screenHeight;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		dataPath = getFilesDir().getAbsolutePath();
		// Window features must be requested before setContentView below, which is why the title
		// and screen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PayManager.getInstance().initSdk(this);
		Settings.getInstance().load();
		VipStore.getInstance().init(this);
		gameView = new GameView(this);
		setContentView(gameView);
		Graphics.init(instance, contentLayout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Defaults are applied first, then overwritten by any saved values, and the merged result
		// is written back.
		GameData.resetDefaults();
		GameData.loadSettings();
		GameData.saveSettings();
	}

	@Override
	protected void onDestroy() {
		PayManager.getInstance();
		PayManager.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean keyHandled;
		// Only Back is intercepted, and it is always reported as handled, so it never closes the
		// activity directly. On the main menu it goes to PayManager, in a stage in state 1 it
		// switches the stage to state 6, and in other scenes it is ignored.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			keyHandled = super.onKeyDown(keyCode, event);
		} else if (GameView.game.getScene().getClass() == MainMenuScene.class) {
			PayManager.getInstance();
			PayManager.onBackPressed();
			keyHandled = true;
		} else {
			// Back during a running stage switches it to the pause state
			if (GameView.game.getScene().getClass() == GameStage.class) {
				GameStage stage = (GameStage) GameView.game.getScene();
				if (stage.state == 1)
					stage.state = 6;
			}
			keyHandled = true;
		}

		return keyHandled;
	}

	@Override
	protected void onPause() {
		PayManager.getInstance();
		PayManager.onPause();
		super.onPause();
		// Pausing the loop also pauses the music; the game then stays paused until a tap arrives,
		// even after onResume.
		if (GameView.game != null)
			GameView.game.pause();
	}

	@Override
	protected void onResume() {
		PayManager.getInstance();
		PayManager.onResume();
		super.onResume();
		if (GameView.game != null)
			GameLoop.reset();
	}

	@Override
	protected void onStart() {
		PayManager.getInstance();
		PayManager.onStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		PayManager.getInstance();
		PayManager.onStop();
		super.onStop();
	}
}
