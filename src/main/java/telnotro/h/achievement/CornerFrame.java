/*
 * Frames the current player's bounds rectangle with four copies of one corner image and, when the
 * shell count runs out, adds an overlay sprite at the screen center. The constructor builds a
 * sprite tree under root. refresh reads the player from GameStage again on each call and moves the
 * corners to its current bounds, and draw renders the whole tree. The overlay starts outside the
 * tree, so it can only appear after refresh has run with GameData.shells at zero or below.
 */
package telnotro.h.achievement;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.crossfire.GameData;
import telnotro.effect.GameSprite;
import telnotro.effect.Gun;
import telnotro.scene.GameStage;
import telnotro.scene2.Sprite;

public final class CornerFrame extends GameSprite {
    Bitmap image;
    /**
     * Built once from the stage's emptyShellImage and centered on screen; refresh attaches or
     * detaches this same sprite instead of creating a new one.
     */
    Sprite overlay;
    /**
     * Read again in refresh, so the frame follows whichever entry playerIndex selects at that
     * moment.
     */
    Gun slot;
    Sprite root;
    Sprite cornerTopLeft;
    float topLeftX;
    float topLeftY;
    Sprite cornerTopRight;
    float topRightX;
    float topRightY;
    Sprite cornerBottomLeft;
    float bottomLeftX;
    float bottomLeftY;
    Sprite cornerBottomRight;
    float bottomRightX;
    float bottomRightY;

    public CornerFrame(Bitmap image) {
        this.image = image;
        this.overlay = new Sprite(GameStage.instance.emptyShellImage);
        this.overlay.setPosition((float)GameStage.centerX, (float)GameStage.centerY);

        this.slot = (Gun) GameStage.players.get(GameStage.instance.playerIndex);

        this.root = new Sprite();

        this.cornerTopLeft = new Sprite(this.image);
        // With the pivot at the image's own origin, each rotation below turns a copy around the
        // rectangle corner it sits on, so one image reads correctly at all four corners.
        this.cornerTopLeft.setPivot(0.0f, 0.0f);
        this.cornerTopLeft.setRotation(0.0f);
        this.topLeftX = this.slot.boundsMinX;
        this.topLeftY = this.slot.boundsMinY;
        this.cornerTopLeft.setPosition(this.topLeftX, this.topLeftY);
        this.root.addChild(this.cornerTopLeft);

        this.cornerTopRight = new Sprite(this.image);
        this.cornerTopRight.setPivot(0.0f, 0.0f);
        this.cornerTopRight.setRotation(90.0f);
        // The right edge is boundsMinX plus rangeWidth, e.g. 100 + 50 = 150.
        this.topRightX = this.slot.boundsMinX + this.slot.rangeWidth;
        this.topRightY = this.slot.boundsMinY;
        this.cornerTopRight.setPosition(this.topRightX, this.topRightY);
        this.root.addChild(this.cornerTopRight);

        this.cornerBottomLeft = new Sprite(this.image);
        this.cornerBottomLeft.setPivot(0.0f, 0.0f);
        this.cornerBottomLeft.setRotation(-90.0f);
        this.bottomLeftX = this.slot.boundsMinX;
        this.bottomLeftY = this.slot.boundsMinY + this.slot.rangeHeight;
        this.cornerBottomLeft.setPosition(this.bottomLeftX, this.bottomLeftY);
        this.root.addChild(this.cornerBottomLeft);

        this.cornerBottomRight = new Sprite(this.image);
        this.cornerBottomRight.setPivot(0.0f, 0.0f);
        this.cornerBottomRight.setRotation(180.0f);
        this.bottomRightX = this.slot.boundsMinX + this.slot.rangeWidth;
        this.bottomRightY = this.slot.boundsMinY + this.slot.rangeHeight;
        this.cornerBottomRight.setPosition(this.bottomRightX, this.bottomRightY);
        this.root.addChild(this.cornerBottomRight);
    }

    public final void refresh() {
        this.slot = (Gun) GameStage.players.get(GameStage.instance.playerIndex);

        this.topLeftX = this.slot.boundsMinX;
        this.topLeftY = this.slot.boundsMinY;
        this.cornerTopLeft.setPosition(this.topLeftX, this.topLeftY);

        this.topRightX = this.slot.boundsMinX + this.slot.rangeWidth;
        this.topRightY = this.slot.boundsMinY;
        this.cornerTopRight.setPosition(this.topRightX, this.topRightY);

        this.bottomLeftX = this.slot.boundsMinX;
        this.bottomLeftY = this.slot.boundsMinY + this.slot.rangeHeight;
        this.cornerBottomLeft.setPosition(this.bottomLeftX, this.bottomLeftY);

        this.bottomRightX = this.slot.boundsMinX + this.slot.rangeWidth;
        this.bottomRightY = this.slot.boundsMinY + this.slot.rangeHeight;
        this.cornerBottomRight.setPosition(this.bottomRightX, this.bottomRightY);

        // The hasChild checks keep repeated refresh calls from adding the overlay twice or
        // removing it when it is absent.
        if (GameData.shells <= 0) {
            if (!this.root.hasChild(this.overlay)) {
                this.root.addChild(this.overlay);
            }
        } else if (this.root.hasChild(this.overlay)) {
            this.root.remove(this.overlay);
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        this.root.drawTree(canvas, paint);
    }
}
