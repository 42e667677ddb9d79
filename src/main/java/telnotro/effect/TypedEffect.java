/*
 * Plays a one-shot effect at a point, taking its animation and sheet from the resource cache by
 * type: 0 and 1 select the assets commented as headshot and critical hit. Unlike OneShotEffect, it
 * draws at unit scale and reads the sequence length on each advance rather than caching it.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.net.AnimationData;
import telnotro.net.Sequence;
import telnotro.resource.ResourceCache;

public final class TypedEffect extends AnchoredSprite {
  AnimationData animation;
  Bitmap[] bitmaps;
  public byte type;

  public TypedEffect(float x0, float y0, byte effectType) {
    super();
    type = effectType;
    if (type == 0) { //headshot
      animation = (AnimationData) ResourceCache.getInstance().peek("image/effect/baotoupro.am");
      bitmaps = new Bitmap[] {
          (Bitmap) ResourceCache.getInstance().peek("image/effect/baotoupro.png"),
      };
    } else if (type == 1) { //critical hit
      animation = (AnimationData) ResourceCache.getInstance().peek("image/effect/baoji.am");
      bitmaps = new Bitmap[] {
          (Bitmap) ResourceCache.getInstance().peek("image/effect/baoji.png"),
      };
    }

    targetX = x0;
    targetY = y0;
    super.syncPosition();
  }

  @Override
  public final void syncPosition() {
    super.syncPosition();
  }

  @Override
  public final void draw(Canvas canvas, Paint paint) {
    animation.drawFrame(canvas, bitmaps, 0, frame, x, y, 1.0f, 1.0f, 0.0f, false, 1.0f);
  }

  @Override
  public final void advance() {
    super.advance();
    frame++;
    // The length is re-read on every step, so it always matches sequence 0 of the stored
    // animation. The effect dies once frame reaches that length.
    int frameTotal = ((Sequence) animation.getSequences().elementAt(0)).getTotalTime();
    if (frame >= frameTotal) dead = true;
  }
}
