/*
 * Animates an incoming shell fired by another sprite. It reuses that sprite's animation, starts
 * small at the sprite's anchor point and grows toward the viewer until it strikes. syncPosition
 * picks the damage, places the shell and starts a hint sprite. advance grows the scale and, at
 * scale 1, applies the hit and ends the missile, while draw layers two source sequences under the
 * hint.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.crossfire.GameData;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimatedSprite;
import telnotro.net.AnimationData;
import telnotro.net.Sequence;
import telnotro.graphics.Bounds;
import telnotro.graphics.Point;
import telnotro.effect.boss.BossBase;
import telnotro.scene.GameStage;

public final class Missile extends GrowingSprite
{
  //=============================================================================
  // Member Data
  //=============================================================================
  GrowingSprite source;
  /**
   * Marker drawn over the shell; it switches from sequence 0 to 1 once the shell grows past scale
   * 0.3.
   */
  AnimatedSprite hintSprite;
  public AnimationData sourceAnimation;
  /**
   * Added to scale each tick and itself raised each tick, so growth accelerates.
   */
  public float growthRate;
  int impactDamage;
  public Bitmap[] sourceFrames;
  //=============================================================================
  // Construction / Destruction
  //=============================================================================
  public Missile(GrowingSprite gsObject, Point anchor)
  {
    source = gsObject;
    this.anchor = anchor;
    syncPosition();
  }
  //=============================================================================
  // Public Methods
  //=============================================================================
  @Override
  public final void syncPosition()
  {
    sourceAnimation = source.animation;
    sourceFrames = source.frames;
    AnimationData hintAnimation = (AnimationData)ResourceCache.getInstance().peek("image/game_object/bullet/paodantishi.am");
    Bitmap[] hintFrames = { (Bitmap)ResourceCache.getInstance().peek("image/game_object/bullet/paodantishi.png") };
    // Boss sources deal their burstCount; every other source deals its damage field.
    if (source instanceof BossBase)
      impactDamage = ((BossBase)source).burstCount;
    else
      impactDamage = source.damage;
    // anchor is multiplied by the source's scale, so the shell leaves the same point of the source
    // at any depth.
    targetX = source.targetX + anchor.x * source.scale;
    targetY = source.targetY + anchor.y * source.scale;
    scale = 0.1f;
    alpha = 1f;
    hintSprite = new AnimatedSprite(hintAnimation, hintFrames);
    hintSprite.setPosition(x, y);
    hintSprite.play(0);
    growthDone = true;
  }
  @Override
  public final void draw(Canvas canvas, Paint paint)
  {
    sourceAnimation.drawFrame(canvas, sourceFrames, 1, frame, x, y, scale, scale, rotation, false, alpha);
    sourceAnimation.drawFrame(canvas, sourceFrames, 0, frame, x, y, scale, scale, rotation, false, alpha);
    hintSprite.draw(canvas);
  }

  @Override
  public final void advance()
  {
    super.advance();
    frame++;
    scale += growthRate;
    // Growth has two acceleration phases. If growthRate starts at its default 0, scale after n
    // ticks is about 0.1 + 0.00005·n(n-1)/2, so it passes 0.3 after roughly 90 ticks. After that
    // the rate rises only slightly.
    if (scale <= 0.3f)
    {
      growthRate += 0.00005f;
    }
    else
    {
      if (hintSprite.sequenceIndex == 0)
        hintSprite.play(1);
      growthRate += 0.000001f;
    }
    if (scale >= 1)
    {
      // In the tutorial the shell still disappears at scale 1, but it costs no health and shows no
      // effects.
      if (!GameData.inTutorial)
      {
        GameData.health -= impactDamage;
        BloodSplash bloodSplash1 = new BloodSplash();
        GameStage.overlays.add(bloodSplash1);
        SmokeEffect shineSplash = new SmokeEffect(x, y);
        GameStage.trails.add(shineSplash);
        GameStage.instance.startShake(true);
      }
      dead = true;
    }
    hintSprite.advance();
    // The tile box comes from sequence 0 of the source animation, scaled by the shell's current
    // scale.
    Sequence sequence = (Sequence)sourceAnimation.getSequences().elementAt(0);
    Bounds offset = sequence.getFrameAtTime(frame % sequence.getTotalTime()).getCell().offset;
    sizeW = (int)(offset.right * scale);
    sizeH = (int)(offset.bottom * scale);
    tileX = (int)(x + offset.left * scale);
    tileY = (int)(y + offset.top * scale);
    hintSprite.setPosition(x, y);
  }
}
