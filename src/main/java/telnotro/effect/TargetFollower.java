/*
 * Shows an arrow on the edge of the view that points from the point (centerX, centerY) toward an
 * aircraft. updateX computes the angle to the target and turns the arrow. reset then uses that
 * angle to put the marker on the left, top or right edge, depending on the target's x. The
 * constructor calls updateX before reset because reset reads rotation.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.net.AnimationData;
import telnotro.net.AnimatedSprite;
import telnotro.scene.GameStage;

public final class TargetFollower extends GameSprite {
  Aircraft target;
  telnotro.scene2.AnimatedSprite arrow;

  public TargetFollower(Aircraft target, AnimationData animation, Bitmap[] resources) {
    AnimatedSprite animator1 = new AnimatedSprite(animation, resources);
    arrow = new telnotro.scene2.AnimatedSprite(animator1);
    arrow.setSequence(0);
    this.target = target;
    updateX();
    reset();
  }

  // Places the marker on the view border in the direction of the target.
  public final void reset() {
    if (target.x < 0.0f) {
      x = 0.0f;
      y = (float)(GameStage.centerY + GameStage.centerX /
          Math.tan(((double) rotation) * Math.PI / 180.0));
      arrow.setPosition(x, y);
    }
    // Targets within the stage width put the marker on the top edge, shifted from centerX by
    // tan(angle) times centerY. The three x ranges do not overlap, so only one branch runs.
    if (target.x >= 0.0f && target.x <= GameState.stageWidth) {
      y = 0.0f;
      x = (float)(GameStage.centerX +
          Math.tan(((double) rotation) * Math.PI / 180.0) * GameStage.centerY);
      arrow.setPosition(x, y);
    }
    if (target.x > GameState.stageWidth) {
      x = GameState.stageWidth;
      y = (float)(GameStage.centerY - GameStage.centerX /
          Math.tan(((double) rotation) * Math.PI / 180.0));
      arrow.setPosition(x, y);
    }
  }

  @Override
  public final void draw(Canvas canvas, Paint paint) {
    arrow.drawTree(canvas, paint);
  }

  public final void updateX() {
    rotation = Graphics.angleOf(GameStage.centerX, GameStage.centerY, target.x, target.y);
    arrow.setRotation(rotation);
  }
}
