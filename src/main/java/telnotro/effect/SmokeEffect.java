/*
 * Smoke puff drawn from one shared static bitmap. loadTexture must run before construction, since
 * the constructor wraps whatever texture holds. update waits 30 ticks, then lowers alpha by 0.1
 * per call and marks the effect dead at zero.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.Graphics;
import telnotro.scene2.Sprite;

public final class SmokeEffect extends GameSprite {
	public SmokeEffect(float x, float y) {
		this.x = x;
		this.y = y;
		alpha = 1.0f;
		sprite = new Sprite(texture);
		sprite.setPosition(this.x, this.y);
	}

	public static void loadTexture() {
		texture = Graphics.loadBitmap("image/effect/suiboli.png");
	}

	public static void releaseTexture() {
		texture = null;
	}

	public final void update() {
		if (++ticks < 30)
			return;
		// The sprite gets alpha before it is lowered, so what is drawn lags the field by one step.
		sprite.setAlpha(alpha);
		alpha -= 0.1f;
		if (alpha <= 0.0f)
			dead = true;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		sprite.drawTree(canvas, paint);
	}

	Sprite sprite;
	static Bitmap texture;
	int ticks;
}
