package telnotro.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class GameSprite {
	public boolean dead;
	public byte kind;
	public float alpha2, rotation2, scale;
	public float x, y;
	public int frame;
	
	public abstract void draw(Canvas canvas, Paint paint);
}
