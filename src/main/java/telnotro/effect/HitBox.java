/*
 * Keeps a rectangle in local coordinates plus a copy shifted by the stage origin, with width and
 * height taken from the shifted RectF.
 */
package telnotro.effect;

import android.graphics.RectF;

import telnotro.scene.GameStage;

public final class HitBox {
	public float screenLeft, screenTop, screenRight, screenBottom, width,	height;
	float left, top, right, bottom;
	RectF bounds;

	public HitBox(float x1, float y1, float x2, float y2) {
		left = x1;
		top = y1;
		right = x2;
		bottom = y2;
		screenLeft = GameStage.instance.originX + x1;
		screenTop = GameStage.instance.originY + y1;
		screenRight = GameStage.instance.originX + x2;
		screenBottom = GameStage.instance.originY + y2;
		// RectF width and height are right minus left and bottom minus top, so x1 = 10 with x2 = 4
		// gives width -6.
		bounds = new RectF(screenLeft, screenTop, screenRight, screenBottom);
		width = bounds.width();
		height = bounds.height();
	}
}
