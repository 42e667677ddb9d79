/*
 * Plays a delayed pickup animation. Each Spark waits a random 1 to 20 ticks, then plays sequence
 * sparkKind of the shared sparkAnimation from startFrame while following its own position. When
 * that animation finishes, the spark marks itself dead and adds scoreValue to GameData.coins.
 * sparkAnimation and sparkImages are static and must be set before any Spark is built.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.crossfire.GameData;
import telnotro.graphics.Graphics;
import telnotro.net.AnimatedSprite;
import telnotro.net.AnimationData;
import telnotro.net.AnimationListener;

public final class Spark extends AnchoredSprite implements AnimationListener {
    public static AnimationData sparkAnimation;
    public static Bitmap[] sparkImages;
    AnimatedSprite animator;
    int triggerFrame;
    private int scoreValue;
    public int sparkKind;
    int startFrame;

    public Spark(float atX, float atY, int kind, int startFrame) {
        targetX = atX;
        targetY = atY;
        sparkKind = kind;
        this.startFrame = startFrame;
        syncPosition();
    }

    @Override
    public final void syncPosition() {
        super.syncPosition();
        animator = new AnimatedSprite(sparkAnimation, sparkImages);
        animator.setListener(this);
        animator.setPosition(x, y);
        // The random start delay staggers sparks that are spawned in the same tick.
        triggerFrame = Graphics.randomInt(1, 20);
        // Kind 0 is worth 10 and kind 1 is worth 12; any other kind stays at 0.
        switch (sparkKind) {
            case 0:
                scoreValue = 10;
                return;
            case 1:
                scoreValue = 12;
                return;
            default:
                return;
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        animator.draw(canvas);
    }

    @Override
    public final void onFinished(AnimatedSprite sprite) {
        // Ignores finish callbacks from any animator other than this spark's own.
        if (sprite == animator) {
            dead = true;
            GameData.coins += scoreValue;
        }
    }

    @Override
    public final void advance() {
        super.advance();
        frame++;
        if (frame == triggerFrame) {
            animator.playFrom(sparkKind, startFrame);
        }
        animator.setPosition(x, y);
        animator.advance();
    }
}
