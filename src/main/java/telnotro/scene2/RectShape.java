/*
 * Fills a fixed rectangle, black by default, in node-local coordinates at the node's alpha, after
 * the base draw applies any flip offset.
 */
package telnotro.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import telnotro.graphics.Graphics;

public final class RectShape extends Sprite {

	int left;
	int top;
	int rectHeight;
	int rectWidth;
	int color;

	public RectShape(int x, int y, int width, int height) {

		left = x;
		top = y;
		rectWidth = width;
		rectHeight = height;
		color = Color.BLACK;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);

		Graphics.fillRect(canvas, left, top,rectWidth, rectHeight, color, alpha);
	}
}
