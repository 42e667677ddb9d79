/*
 * Spawns six debris pieces that fly from one point to random landing spots nearby, then fades them
 * out together and marks the group dead. syncPosition rebuilds every piece from targetX and
 * targetY, and advance drives both the group fade and each piece's own motion.
 */
package telnotro.h.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.effect.AnchoredSprite;
import telnotro.graphics.Graphics;

public final class DebrisGroup extends AnchoredSprite
{
    DebrisPiece[] pieces;
    int tickCount;
    // 构造函数
    public DebrisGroup(float x, float y)
    {
        super();
        targetX = x;
        targetY = y;
        syncPosition();
    }
    // 同步属性
    @Override
    public void syncPosition()
    {
        super.syncPosition();
        // Each piece gets its slot number as its kind index, a peak height of 50 to 100, and a
        // landing point within 150 sideways and 30 vertically of the start.
        pieces = new DebrisPiece[6];
        for ( int i = 0; i < pieces.length; i++ )
        {
            pieces[i] = new DebrisPiece(i, targetX, targetY);
            pieces[i].frame = 0;
            pieces[i].startX = pieces[i].targetX;
            pieces[i].startY = pieces[i].targetY;
            pieces[i].peakHeight = Graphics.randomFloat(50, 100);
            pieces[i].endX = Graphics.randomFloat(pieces[i].targetX - 150, pieces[i].targetX + 150);
            pieces[i].endY = Graphics.randomFloat(pieces[i].targetY - 30, pieces[i].targetY + 30);
        }
        alpha = 1;
    }
    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        for ( int i = 0; i < pieces.length; i++ )
        {
            pieces[i].draw(canvas, paint);
        }		
    }
    @Override
    public void advance()
    {
        super.advance();
        tickCount++;
        // Fading starts on the 60th tick and drops alpha by 0.05 per tick, so the group dies
        // roughly 20 ticks later. Every piece copies the group's alpha.
        if ( tickCount >= 60 )
        {
            alpha -= .05f;
            for ( int i = 0; i < pieces.length; i++ )
            {
                pieces[i].alpha = alpha;
            }
            if (alpha <= 0 )
            {
                dead = true;
            }		
        }
        // Pieces keep moving while the group fades.
        for ( int i = 0; i < pieces.length; i++ )
        {
            pieces[i].advance();
        }
    }
}
