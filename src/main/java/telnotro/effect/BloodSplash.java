/*
 * Shows a blood splat at a random point on the screen, holds it for 30 ticks and then fades it
 * out. loadBlood must fill the four bitmaps before any splash is built. The drawn sprite node is a
 * static field that every constructor replaces, so draw and advance both work on the node of the
 * most recently created splash.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.scene2.Sprite;

public final class BloodSplash extends GameSprite {
	static Sprite bloodNode;
	int age;
	static Bitmap[] bloodFrames;
	Bitmap image;

	public BloodSplash() {
		this.alpha = 1.0f;
		final float x = Graphics.randomFloat(0.0f, GameState.screenWidth);
		final float y = Graphics.randomFloat(0.0f, GameState.screenHeight);
		this.x = x;
		this.y = y;
		// Picks one of the loaded bitmaps at random for this splash.
		final int n = Graphics.randomInt(0, BloodSplash.bloodFrames.length - 1);
		this.image = BloodSplash.bloodFrames[n];
		BloodSplash.bloodNode = new Sprite(this.image);
		BloodSplash.bloodNode.setPosition(this.x, this.y);
	}

	public static void loadBlood() {
		BloodSplash.bloodFrames = new Bitmap[4];
		for (int i = 0; i < BloodSplash.bloodFrames.length; ++i) {
			BloodSplash.bloodFrames[i] = Graphics.loadBitmap("image/ui/bloodimg"
					+ i + ".png");
		}
	}

	public static void releaseBlood() {
		if (BloodSplash.bloodNode != null) {
			BloodSplash.bloodNode.release();
		}
		BloodSplash.bloodFrames = null;
	}

	/**
	 * For the first 29 ticks nothing changes. From tick 30 the node takes the current alpha before
	 * it drops by 0.1, so the splash is dead after roughly ten more ticks.
	 */
	public final void advance() {
		++this.age;
		if (this.age < 30) {
			return;
		}
		BloodSplash.bloodNode.setAlpha(this.alpha);
		this.alpha -= 0.1f;
		if (this.alpha <= 0.0f) {
			this.dead = true;
		}
	}

	@Override
	public final void draw(final Canvas canvas, final Paint paint) {
		BloodSplash.bloodNode.drawTree(canvas, paint);
	}
}
