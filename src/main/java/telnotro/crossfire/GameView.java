/*
 * Provides the SurfaceView the game thread draws on and turns touch input into queued events. The
 * surface buffer is fixed at an 854x480 virtual size. GameState keeps the ratio between the
 * device's longer and shorter sides and that size, and touch coordinates are divided by it so
 * scenes work in virtual units. surfaceCreated creates the shared GameLoop once and hands it this
 * view; later surface changes only recompute the layout.
 */
package telnotro.crossfire;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import telnotro.graphics.GameState;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	public Rect bounds = new Rect();
	/**
	 * Static, so a recreated surface reuses the running loop instead of starting a second thread.
	 */
	public static GameLoop game;

	public GameView(Context context) {

		super(context);
		Log.d("GameView", "GameView Constructor~~~~~~");
		holder = getHolder();
		holder.addCallback(this);
	}

	private void applyLayout(SurfaceHolder holder) {

		float longSide = GameState.screenWidth;
		float shortSide = GameState.screenHeight;

		GameState.offsetX = 0;
		GameState.offsetY = 0;
		// Each axis is scaled on its own: a 1708x960 screen gives 2.0 on both axes, while
		// 2400x1080 gives about 2.81 and 2.25.
		GameState.scaleX = longSide / 854.0F;
		GameState.scaleY = shortSide / 480.0F;

		int fixedW = GameState.viewWidth + GameState.offsetX * 2;
		int fixedH = GameState.viewHeight + GameState.offsetY * 2;

		bounds.left = 0;
		bounds.top = 0;
		bounds.right = fixedW;
		bounds.bottom = fixedH;
		// With zero offsets the buffer is 854x480, and the system scales it to the view, so scenes
		// always draw in virtual units.
		holder.setFixedSize(fixedW, fixedH);
	}

	public final SurfaceHolder getSurfaceHolder() {

		return holder;
	}

	@Override
	public final boolean onGenericMotionEvent(MotionEvent ev) {

		return true;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {

		int upPointer = 0;
		int pointerCount = ev.getPointerCount();
		int[] pointerIds = new int[pointerCount];
		float[] xs = new float[pointerCount];
		float[] ys = new float[pointerCount];

		for (int i = 0; i < pointerCount; i++) {
			pointerIds[i] = ev.getPointerId(i);
			// Maps screen pixels to virtual units: with scaleX at 2.0, an x of 854 becomes 427.
			xs[i] = ev.getX(i) / GameState.scaleX - GameState.offsetX;
			ys[i] = ev.getY(i) / GameState.scaleY - GameState.offsetY;
		}

		long eventTime = ev.getEventTime();

		int pointer;
		// Queued action codes are 0 for down, 1 for up, 2 for move and 3 for cancel. Down and up
		// report one pointer, the one at the action index (index 0 for the first touch or the last
		// lift); move and cancel report every pointer.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pointer = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			upPointer = ev.getActionIndex();
			// falls through to report the lifted pointer
		case MotionEvent.ACTION_UP:
			GameState.queueEvent(1, xs[upPointer], ys[upPointer], pointerIds[upPointer], eventTime);
			return true;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < pointerCount; i++)
				GameState.queueEvent(2, xs[i], ys[i], pointerIds[i], eventTime);
			return true;
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < pointerCount; i++)
				GameState.queueEvent(3, xs[i], ys[i], pointerIds[i], eventTime);
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			pointer = ev.getActionIndex();
			break;
		default:
			return true;
		}

		GameState.queueEvent(0, xs[pointer], ys[pointer], pointerIds[pointer], eventTime);
		return true;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		this.holder = holder;
		Log.d("GameView", "surfaceChanged: format " + format + ", width " + width + ", height " + height);
		int screenW = getWidth();
		int screenH = getHeight();
		GameState.viewWidth = 854;
		GameState.viewHeight = 480;
		// The longer side is stored as the width, so the layout always treats the screen as
		// landscape, whatever orientation the surface reports.
		GameState.screenWidth = Math.max(screenW, screenH);
		GameState.screenHeight = Math.min(screenW, screenH);
		applyLayout(holder);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {

		Log.d("GameView", "surfaceCreated~~~~~~");
		int screenW = getWidth();
		int screenH = getHeight();

		GameState.screenWidth = Math.max(screenW, screenH);
		GameState.screenHeight = Math.min(screenW, screenH);
		GameState.viewHeight = 480;
		GameState.viewWidth = 854;
		GameState.scale = 0.0F;
		GameState.zoom = 1.0F;
		GameState.defaultScale = 1.0F;
		applyLayout(holder);

		// Only the first surface creates the loop; later surfaces just rebind it so drawing
		// targets the current holder.
		if (game == null)
			game = new GameLoop();
		game.setGameView(this);

		holder.setSizeFromLayout();
		setLayoutParams(new FrameLayout.LayoutParams(GameState.screenWidth, GameState.screenHeight));
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("GameView", "surfaceDestroyed~~~~~~");
	}
}
