/*
 * Fills the whole current clip with one color, skipping the base draw so no flip offset is
 * applied.
 */
package telnotro.scene2;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class ColorBackground extends Sprite {

	int color;

	public ColorBackground(int color) {
		reset();
		this.color = color;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {

		canvas.drawColor(color);
	}
}
