/*
 * Anchored sprite that fades in: syncPosition resets alpha to zero, and advance raises it by 0.025
 * per call, clamping at 1 and setting growthDone.
 */
package telnotro.effect;

import android.graphics.Bitmap;

import telnotro.graphics.Point;
import telnotro.net.AnimationData;

public abstract class GrowingSprite extends AnchoredSprite {
	public boolean collidable, growthDone, visible, removed, flipped;
	public byte priority, layer;
	public Point anchor;
	public float speed;
	public AnimationData animation;
	public Bitmap[] frames;
	public int startFrame, bodyX, bodyHeight, bodyWidth, health, bonus, bodyY, maxHealth, damage;
	int ticks;

	@Override
	public void syncPosition() {
		super.syncPosition();
		alpha = 0.0f;
	}
	
	@Override
	public void advance() {
		super.advance();
		// ticks counts advance calls, so the first two calls only reposition; fading starts on the
		// third and needs about 40 more calls to reach full opacity.
		if (++ticks < 3)
			return;
		alpha += 0.025f;
		if (alpha >= 1.0f) {
			alpha = 1.0f;
			growthDone = true;
		}
	}
}
