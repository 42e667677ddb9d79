/*
 * Runs the game on its own thread at about 30 frames per second. Each frame drains queued touch
 * events into the current scene, advances the ActionManager and the scene by the elapsed seconds,
 * then draws the scene, the overlay and the first achievement dialog onto the GameView's surface.
 * While paused, it draws only a centred hint and waits for a tap to resume. Scenes are swapped
 * through setScene, which GameState reaches via the listener registered in the constructor. When
 * the loop ends, the activity's exitGame closes the process.
 */
package telnotro.crossfire;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import telnotro.api.Listener;
import telnotro.api.Renderable;
import telnotro.audio.MusicPlayer;
import telnotro.h.achievement.AchievementReachDialog;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.graphics.TextRenderer;
import telnotro.graphics.TouchEvent;
import telnotro.net.AnimatedSprite;
import telnotro.net.AnimationListener;
import telnotro.scene.GameStage;
import telnotro.scene.LogoScreen;
import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.ActionManager;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.scene2.Transformable;

import java.util.LinkedList;

public final class GameLoop
		implements Listener, AnimationListener, ActionCallback, Runnable {

	/**
	 * Static holder for achievement dialogs; each frame, only its first child is updated and
	 * drawn.
	 */
	public static Sprite achievementLayer = new Sprite();
	private GameView gameView;
	private Renderable scene;
	private boolean running = false, paused;
	private Canvas canvas = null;
	private Thread thread = null;
	private TextRenderer font;
	/**
	 * frameCount and totalFrameTime collect ten frames at a time to compute fps and fpsText.
	 */
	long sleepTime, frameStart;
	int frameCount;
	long totalFrameTime;

	int fps;
	String fpsText = "";

	private float hintX, hintY;
	private final String tapHint = "请点击屏幕继续";
	/**
	 * Time of the previous update in milliseconds; -1 means run() has not started timing yet.
	 */
	long startTime = -1;

	public GameLoop() {

		GameState.setEventListener(this);
		OverlayState.overlay = new Sprite();
		OverlayState.selectedIndex = -1;
		AchievementReachDialog.activate();
		GameData.loadConfigs();
		// The first scene is set before the thread starts, so the loop has a scene from its first
		// frame.
		setScene(new LogoScreen());

		running = true;
		thread = new Thread(this);
		thread.start();
		font = new TextRenderer(22);
		// Centres the hint in the 854x480 virtual view, which GameView sets before it creates this
		// loop.
		hintX = telnotro.graphics.GameState.viewWidth / 2 - font.measureTextWidth(tapHint) / 2.0F;
		hintY = telnotro.graphics.GameState.viewHeight / 2 - font.getLineHeight() / 2;
	}

	public static void showAchievement(int effectId) {

		AchievementReachDialog dialog = new AchievementReachDialog(effectId);
		// The position 103,100 is multiplied by baseScale, with the same factor on both axes.
		dialog.setPosition(103.0F * telnotro.graphics.GameState.baseScale, 100.0F * telnotro.graphics.GameState.baseScale);
		achievementLayer.addChild(dialog);
	}

	public static void reset() {
	}

	private void drainEvents() {

		LinkedList<TouchEvent> events = GameState.drainEvents();
		// The shared queue is locked while it is emptied front to back. Each event goes either to
		// the pause check or to the scene, never both, and while paused every event is consumed.
		synchronized (events) {
			while (!events.isEmpty()) {
				TouchEvent touchEvent = events.getFirst();
				if (paused) {
					// While paused, a tap resumes the music and the game
					if (touchEvent.getPointerId() == 0 && touchEvent.getAction() == 1) {
						MusicPlayer.play();
						paused = false;
						// Resetting startTime here keeps the time spent paused out of the next
						// frame's elapsedSec.
						startTime = System.currentTimeMillis();
					}

				} else if (scene != null) {
					scene.handleTouch(touchEvent);
				}
				events.removeFirst();
			}
		}
	}

	public final Renderable getScene() {

		return this.scene;
	}

	@Override
	public final void setScene(Renderable scene) {

		// The old scene is released before the new one is prepared. update() runs on the new scene
		// before it is stored, so the loop only sees it once update() has returned.
		if (this.scene != null) {
			this.scene.release();
			System.gc();
		}
		scene.update();
		this.scene = scene;
	}

	public final void setGameView(GameView gameView) {

		this.gameView = gameView;
	}

	public final void pause() {

		MusicPlayer.pauseTrack();
		paused = true;
	}

	@Override
	public final void onFinished(AnimatedSprite animatedSprite) {

	}

	@Override
	public final void onFinished(Action source, Transformable target) {

	}

	@Override
	public final void run() {

		if (startTime < 0L) {
			startTime = System.currentTimeMillis();
		}

		while (this.running) {
			frameStart = System.currentTimeMillis();

			float elapsedSec;

			if (paused) {

				// Paused: only the tap-to-continue hint is drawn
				drainEvents();
				if (gameView != null)
					synchronized (this.gameView.getSurfaceHolder()) {
						canvas = gameView.getSurfaceHolder().lockCanvas(gameView.bounds);
						if (canvas != null) {
							canvas.setDrawFilter(Graphics.drawFilter);
							canvas.drawColor(Color.BLACK);
							try {
								font.drawText(canvas, tapHint, hintX, hintY, Color.WHITE);
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								gameView.getSurfaceHolder().unlockCanvasAndPost(canvas);
							}
						}
					}

			} else {

				drainEvents();

				// Elapsed time since the previous frame in seconds: 40 ms gives 0.04.
				elapsedSec = 0.001F * (System.currentTimeMillis() - startTime);
				startTime = System.currentTimeMillis();
				GameData.checkAchievements();

				if (!achievementLayer.getChildren().isEmpty()) {
					((SceneNode) achievementLayer.getChildren().elementAt(0)).update();
				}

				if (scene != null) {
					// A paused stage (state 6) keeps its actions frozen
					if (scene.getClass() == GameStage.class) {
						if (((GameStage) scene).state != 6)
							ActionManager.getInstance().update(elapsedSec);
						scene.update(elapsedSec);
					} else {
						ActionManager.getInstance().update(elapsedSec);
						scene.update(elapsedSec);
					}
				}
				if (gameView != null)
					synchronized (this.gameView.getSurfaceHolder()) {
						this.canvas = this.gameView.getSurfaceHolder().lockCanvas(this.gameView.bounds);
						if (this.canvas != null) {
							this.canvas.setDrawFilter(Graphics.drawFilter);
							this.canvas.drawColor(Color.BLACK);

							try {
								Canvas localCanvas = this.canvas;
								if (localCanvas != null) {
									// Drawing is shifted by the layout offsets and clipped to the
									// virtual view. The scene is drawn first, then the overlay,
									// then the achievement dialog on top.
									localCanvas.translate(GameState.offsetX, GameState.offsetY);
									localCanvas.clipRect(0, 0, GameState.viewWidth, GameState.viewHeight);
									if (this.scene != null)
										this.scene.draw(localCanvas, Graphics.getPaint());
									Paint paint = Graphics.getPaint();
									if (OverlayState.overlay != null)
										OverlayState.overlay.drawTree(localCanvas, paint);

									if (!achievementLayer.getChildren().isEmpty())
										((SceneNode) achievementLayer.getChildren().elementAt(0)).drawTree(localCanvas,
												Graphics.getPaint());
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// unlockCanvasAndPost sits in finally so the surface is released
								// even when a draw throws.
								this.gameView.getSurfaceHolder().unlockCanvasAndPost(this.canvas);
							}
						}
					}
			}

			// Aim for roughly 30 frames per second
			sleepTime = 33L - (System.currentTimeMillis() - frameStart);
			// A frame that took 10 ms sleeps 23 ms; one that took 33 ms or longer still sleeps 1
			// ms.
			if (sleepTime < 1L)
				sleepTime = 1L;
			try {
				Thread.sleep(sleepTime);
			} catch (Exception ex) {
			}

			frameCount++;
			totalFrameTime += System.currentTimeMillis() - frameStart;
			if (frameCount == 10) {
				// The average covers ten frames including sleep: 330 ms in total gives 10000/330 =
				// 30 fps.
				fps = (int) (10000L / totalFrameTime);
				fpsText = new StringBuilder("fps: ").append(fps).toString();
				frameCount = 0;
				totalFrameTime = 0L;
			}
		}

		// Reached only after running becomes false; it closes the activity and kills the process.
		CrossfireActivity.getInstance().exitGame();
	}
}
