package telnotro.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import telnotro.graphics.Graphics;

public final class RectShape extends Sprite {

	int left;
	int top;
	int height2;
	int width2;
	int color;

	public RectShape(int x, int y, int width, int height) {

		left = x;
		top = y;
		width2 = width;
		height2 = height;
		color = Color.BLACK;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);

		Graphics.fillRect(canvas, left, top,width2, height2, color, alpha);
	}
}
