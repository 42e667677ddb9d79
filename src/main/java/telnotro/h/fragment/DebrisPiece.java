/*
 * Moves one debris fragment along a jump arc from its start to endX/endY over a random 30 to 40
 * ticks, changing its scale linearly toward the perspective scale at the landing y. Its animation
 * data and bitmap come from ResourceCache.peek, so both must already be cached when syncPosition
 * runs.
 */
package telnotro.h.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.effect.AnchoredSprite;
import telnotro.graphics.Graphics;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimationData;
import telnotro.scene.GameStage;

/** 单个碎片 */
public final class DebrisPiece extends AnchoredSprite
{
    AnimationData animation;
    
    Bitmap[] frames;
    int index;// 种类索引
    
    public float stepSpeed;
    public float endX;
    public float endY;
    public float startX;
    public float startY;
    public float peakHeight;
    public float duration;
    public float elapsed;

    public DebrisPiece(int i, float x, float y)
    {
        index = i;
        targetX = x;
        targetY = y;
        syncPosition();
    }

    @Override
    public void syncPosition()
    {
        super.syncPosition();
        animation = (AnimationData)ResourceCache.getInstance().peek("image/game_object/arm/suipian.am");
        frames = new Bitmap[]{(Bitmap)ResourceCache.getInstance().peek("image/game_object/arm/suipian.png")}; 
        alpha = 1;
        scale = GameStage.instance.perspectiveScale(targetY);
        duration = Graphics.randomFloat(30, 40);
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {		
        animation.drawFrame(canvas, frames, index, frame, x, y, scale, scale, 0, false, alpha);
    }

    @Override
    public void advance()
    {
        super.advance();
        frame++;
        if ( elapsed == 0 )
        {
            // Computed once, on the first tick: the scale difference between landing and start,
            // spread over duration. A landing above spawnTopY uses horizonRatio instead of
            // perspectiveScale.
            stepSpeed = ((endY < GameStage.instance.spawnTopY)? GameStage.instance.horizonRatio(endY): GameStage.instance.perspectiveScale(endY)) - GameStage.instance.perspectiveScale(targetY);
            stepSpeed /= duration;
        }
        // After duration ticks the piece stops moving, but frame keeps counting.
        if ( elapsed > duration )
        {
            return;
        }			
        targetX += ((endX - startX)/duration);
        if (elapsed <= duration / 2)
        {
            // The rise shrinks by accelY each tick, so the first half adds up to about peakHeight.
            // Duration 40 and peak 80 give accelY 0.4 and rises of 8, 7.6 and so on down to 0,
            // about 84 in total.
            float accelY = (float)(2 * peakHeight / Math.pow(duration / 2, 2));
            float riseY = duration * accelY / 2 - accelY * elapsed;
            targetY -= riseY;

        }
        else
        {
            // The fall speeds up over the second half, from the assumed apex at startY -
            // peakHeight toward endY.
            float accelY = (float)((endY - (startY - peakHeight)) * 2 / Math.pow(duration / 2, 2));
            targetY += accelY * (elapsed - (duration / 2));
        }
        scale += stepSpeed;
        elapsed++;
    }
}
