package telnotro.crossfire;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part of a start: builds the activity as Android does, hands the game view a surface
 * whose canvas is an 854x480 bitmap, and plays the commands of the file named by -Dplay
 * (tap X Y, drag X1 Y1 X2 Y2, back, wait SECONDS), saving a frame after each under target/play/.
 * Run: mvn -q test -Dtest=Play -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/** A surface whose canvas draws into an 854x480 bitmap. */
	public static final class BitmapHolder implements SurfaceHolder {
		/**
		 * The game's drawing lands here; saveFrame writes it out.
		 */
		public final Bitmap frame = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
		private final Canvas canvas = new Canvas(frame);

		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return lockCanvas(null); }
		public Canvas lockCanvas(Rect dirty) {
			// Each lock drops any saves left over from the last frame back to the base level and
			// saves once, so unbalanced save/restore calls never carry into the next frame.
			canvas.restoreToCount(1);
			canvas.save();
			return canvas;
		}
		/**
		 * Nothing to post: the drawing is already in frame.
		 */
		public void unlockCanvasAndPost(Canvas c) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, 854, 480); }
		public Surface getSurface() { return null; }
	}

	public CrossfireActivity activity;
	public GameView view;
	public BitmapHolder holder = new BitmapHolder();
	private int toasts;
	private final StringBuilder toastText = new StringBuilder();
	private int frames;

	/** Starts the activity and the surface as the device does. */
	public void start() {
		activity = Robolectric.buildActivity(CrossfireActivity.class).setup().get();
		// Posted start-up work runs before the view is looked up.
		idle();
		// The game view is taken as the first child of the content frame.
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The calls the device makes when the surface comes up, here handing over the bitmap
		// holder at 854x480.
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, 1, 854, 480);
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// toasts counts those already recorded. Only the latest text can be read, so if several
		// toasts appear between two calls, each entry gets that latest text.
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			toastText.append(" [").append(ShadowToast.getTextOfLatestToast()).append(']');
	}

	/** Lets the game run for the given time, running the main looper meanwhile. */
	public void run(double seconds) {
		// Wall-clock time, since the game loop runs on its own thread. The looper is idled every
		// 20 ms, and the do-while idles at least once even for 0 seconds.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			idle();
			SystemClock.sleep(20);
		} while (System.currentTimeMillis() < end);
		idle();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The hold lets the loop see the press before the release.
		run(0.1);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.4);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(0.05);
		for (int i = 1; i <= 10; i++) {
			// Ten moves; at i = 10 the last one lands exactly on (x2, y2).
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			run(0.04);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.3);
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both down and up are sent, then time is given for the scene to react.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0.4);
	}

	/** The current scene's class name, or "finished" once the activity is gone. */
	public String scene() {
		// Checked first, so no scene is read once the activity is closing.
		if (activity.isFinishing())
			return "finished";
		return GameView.game.getScene().getClass().getSimpleName();
	}

	/** Toast texts shown since the last call. */
	public String newToasts() {
		String text = toastText.toString();
		toastText.setLength(0);
		return text;
	}

	public File saveFrame(File dir) throws Exception {
		dir.mkdirs();
		// frame-001.png, frame-002.png and on: three digits, so names sort in order up to 999.
		File file = new File(dir, String.format("frame-%03d.png", ++frames));
		synchronized (holder) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return file;
	}

	@Test
	public void play() throws Exception {
		File dir = new File("target/play");
		start();
		for (String line : Files.readAllLines(new File(System.getProperty("play")).toPath())) {
			// Split on runs of whitespace; w[0] is the command, the rest are its numbers.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "drag": drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
			case "back": back(); break;
			case "wait": run(Double.parseDouble(w[1])); break;
			// Blank lines and unknown words give no frame and no output line.
			default: continue;
			}
			// One line per command: the command, the scene it left, new toasts, and the saved
			// frame.
			System.out.println(line.trim() + " -> " + scene() + newToasts() + "  " + saveFrame(dir));
		}
	}
}
