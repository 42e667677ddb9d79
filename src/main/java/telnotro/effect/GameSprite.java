/*
 * Common state for drawable effects: dead flag, kind, alpha, rotation, scale, screen position,
 * frame counter, plus drawing.
 */
package telnotro.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class GameSprite {
	public boolean dead;
	public byte kind;
	public float alpha, rotation, scale;
	public float x, y;
	public int frame;
	
	public abstract void draw(Canvas canvas, Paint paint);
}
