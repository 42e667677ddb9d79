/*
 * Draws an aiming crosshair made of four copies of one arm image placed around a point, plus an
 * animated centre sprite whose sequence changes through AnimationListener callbacks. The arms and
 * the centre sprite are children of a root sprite, which draw renders as a tree. Callers set
 * centerX, centerY and radius and then call updatePosition, which lays out the sprites and updates
 * the root. Changing the fields alone moves nothing.
 */
package telnotro.h.achievement;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.effect.GameSprite;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.net.AnimationData;
import telnotro.net.AnimationListener;
import telnotro.scene.GameStage;
import telnotro.scene2.AnimatedSprite;
import telnotro.scene2.Sprite;

public final class AimCrosshair extends GameSprite implements AnimationListener
{
    /**
     * Starts at GameStage's centre.
     */
    public float centerX;
    public float centerY;

    /**
     * Distance from the centre to each arm's pivot; it is 3 at construction.
     */
    public float radius;

    public float leftX;
    public float leftY;
    public float topX;
    public float topY;
    public float rightX;
    public float rightY;
    public float bottomX;
    public float bottomY;

    Sprite root;
    Sprite leftSprite;
    Sprite topSprite;
    Sprite rightSprite;
    Sprite bottomSprite;
    AnimatedSprite animSprite;
    Bitmap image;
    public AimCrosshair(Bitmap img, AnimationData anim)
    {
        image = img;
        Bitmap[] animFrame = new Bitmap[]{Graphics.loadBitmap("image/aim/zhunxing.png")};
        telnotro.net.AnimatedSprite animation = new telnotro.net.AnimatedSprite(anim, animFrame);
        animSprite = new AnimatedSprite(animation);
        this.animSprite.setListener(this);
        this.animSprite.setSequence(0);

        root = new Sprite();
        root.addChild(animSprite);

        bottomSprite = new Sprite(image);
        // All four arms share pivot (0.5, 1), the base centre of the image, and differ only by
        // quarter-turn rotations, so one image serves every side.
        bottomSprite.setPivot(0.5f,1.0f);
        root.addChild(bottomSprite);

        rightSprite = new Sprite(image);
        rightSprite.setPivot(0.5f,1.0f);
        rightSprite.setRotation(90);
        root.addChild(rightSprite);

        topSprite = new Sprite(image);
        topSprite.setRotation(180);
        topSprite.setPivot(0.5f,1.0f);
        root.addChild(topSprite);

        leftSprite = new Sprite(image);
        leftSprite.setPivot(0.5f,1.0f);
        leftSprite.setRotation(270);
        root.addChild(leftSprite);

        centerX = GameStage.centerX;
        centerY = GameStage.centerY;
        radius = 3;
    }

    public void updatePosition()
    {
        // For example, centre (427, 240) with radius 3 places the arms at (427, 237), (430, 240),
        // (427, 243) and (424, 240).
        bottomX = centerX;
        bottomY = centerY - radius;
        rightX = centerX + radius;
        rightY = centerY;
        topX = centerX;
        topY = centerY + radius;
        leftX = centerX - radius;
        leftY = centerY;

        // At scale 1 the centre sprite is shifted 1 px to the right.
        if (GameState.scale == 1)
            this.animSprite.setPosition(centerX + 1, centerY);
        else
            this.animSprite.setPosition(centerX, centerY);

        bottomSprite.setPosition(bottomX, bottomY);
        rightSprite.setPosition(rightX, rightY);
        topSprite.setPosition(topX, topY);
        leftSprite.setPosition(leftX, leftY);

        if (root != null)
        {
            root.update();
        }
    }

    /**
     * Selects an animation sequence, not a single frame.
     */
    public void setFrame(int value)
    {
        this.animSprite.setSequence(value);
    }

    public void setImage(Bitmap img)
    {
        // Replaces the arm image on all four sprites at once.
        image = img;
        rightSprite.setBitmap(image);
        leftSprite.setBitmap(image);
        topSprite.setBitmap(image);
        bottomSprite.setBitmap(image);
    }

    @Override
    public void draw(Canvas canvas, Paint paint)
    {
        root.drawTree(canvas, paint);
    }

    @Override
    public void onFinished(telnotro.net.AnimatedSprite animation)
    {
        // Callbacks from other animations are ignored.
        if (animation == this.animSprite.getAnimation())
        {
            // Sequences 0 and 2 both return to sequence 0 when they end, so sequence 2 plays once.
            // Sequence 1 is restarted with start() and repeats.
            switch (this.animSprite.getAnimation().sequenceIndex)
            {
                case 0:
                    this.animSprite.setSequence(0);
                    break;
                case 1:
                    this.animSprite.start();
                    break;
                case 2:
                    this.animSprite.setSequence(0);
                    break;
            }
        }
    }

    public void setAnimation(AnimationData anim)
    {
            this.animSprite.setSource(anim);
    }

    /**
     * Returns the current sequence index, the same value setFrame sets.
     */
    public int getFrame()
    {
        return this.animSprite.getAnimation().sequenceIndex;
    }
}
