/*
 * Plays the first sequence of an animation once at a fixed point and then marks itself dead. The
 * constructor stores the point and caches that sequence's length, and advance counts frames up to
 * it.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.net.AnimationData;
import telnotro.net.Sequence;

public final class OneShotEffect extends AnchoredSprite {
  AnimationData animation;
  Bitmap[] bitmaps;
  int frameTotal;

  public OneShotEffect(AnimationData anim,
                       Bitmap[] bmps,
                       float x0, float y0) {
    super();
    animation = anim;
    bitmaps = bmps;
    targetX = x0;
    targetY = y0;
    syncPosition();
  }

  @Override
  public final void syncPosition() {
    frameTotal = ((Sequence) animation.getSequences().elementAt(0)).getTotalTime();
  }

  @Override
  public final void draw(Canvas canvas, Paint paint) {
    animation.drawFrame(canvas, bitmaps, 0, frame, x, y, scale, scale, 0.0f, false, 1.0f);
  }

  @Override
  public final void advance() {
    super.advance();
    frame++;
    // The effect dies once frame reaches the cached total, so a total of 0 ends it on the first
    // advance.
    if (frame >= frameTotal) dead = true;
  }
}
