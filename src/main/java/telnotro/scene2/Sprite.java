/*
 * A scene node that draws a bitmap, either whole or as one cell of a grid-shaped sheet, placed
 * around its pivot. Setting or loading a bitmap recomputes the node size from the cumulative scale
 * and rebuilds the source rectangle, which in turn rebuilds the destination rectangle. Scale
 * updates pass down to the children and mark the node dirty.
 */
package telnotro.scene2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Vector;

import telnotro.graphics.BitmapCache;
import telnotro.graphics.Graphics;

public class Sprite extends SceneNode {
  private int frameWidth, frameHeight;
  private Bitmap bitmap;

  /**
   * -1 means the whole bitmap is drawn instead of one frame of the sheet.
   */
  private int frameIndex = -1;

  public Rect srcRect;
  public RectF dstRect;
  public int anchor = 0;

  public Sprite() {
    super();
    reset();
  }

  public Sprite(String fileName) {
    this(BitmapCache.getInstance().load(fileName));
  }

  public Sprite(Bitmap bmp) {
    super();
    reset();
    setBitmap(bmp);
  }

  private void updateSourceRect(int frameIndex,
                                int frameWidth,
                                int frameHeight) {
    this.frameIndex = frameIndex;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    if (bitmap != null) {
      if (this.frameIndex < 0) {
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      } else {
        if (this.frameWidth <= 0 || this.frameHeight <= 0) {
          srcRect = new Rect(0, 0, 0, 0);
        } else {
          // Frames are numbered row by row. With a 256-wide sheet and 64-wide frames there are 4
          // per row, so frame 5 starts at x 64, one frame height down. If a frame is wider than
          // the sheet, the method returns early and dstRect is not rebuilt.
          int rowFrames = bitmap.getWidth() / frameWidth;
          if (rowFrames <= 0) return;
          int xx = this.frameIndex % rowFrames * this.frameWidth;
          int yy = this.frameIndex / rowFrames * this.frameHeight;
          srcRect = new Rect(xx, yy, xx + this.frameWidth, yy + this.frameHeight);
        }
      }
    }
    updateDestRect();
  }

  @Override
  public final void reset() {
    super.reset();
    alpha = 1.0f;
  }

  private void updateDestRect() {
    if (bitmap == null) return;
    // The rectangle is shifted so the pivot sits at the origin. For example, pivot 0.5 on a
    // 64-pixel source gives -32 to 32.
    float tx = pivotX * Math.abs(srcRect.right - srcRect.left);
    float ty = pivotY * Math.abs(srcRect.bottom - srcRect.top);
    dstRect = new RectF(-tx, -ty,
        -tx + Math.abs(srcRect.right - srcRect.left),
        -ty + Math.abs((srcRect.bottom - srcRect.top)));
  }

  public void setBitmap(Bitmap bmp) {
    bitmap = bmp;
    if (bitmap != null) {
      // The size comes from the whole bitmap, not one frame, times the cumulative scale. For
      // example, 100 pixels at total scale 0.5 gives 50.
      width = (int)(bitmap.getWidth() * totalScaleX);
      height = (int)(bitmap.getHeight() * totalScaleY);
    } else {
      width = height = 0;
    }
    updateSourceRect(frameIndex, frameWidth, frameHeight);
  }

  @Override
  public void draw(Canvas canvas, Paint paint) {
    if (bitmap != null) {
      // The canvas is saved before the parent draw step and restored after the bitmap, so any
      // changes made in between do not reach later drawing.
      canvas.save();
      super.draw(canvas, paint);
      Graphics.drawBitmapInRect(canvas, bitmap, srcRect, dstRect, alpha);
      canvas.restore();
    }
  }

  @Override
  public final void setPivot(float px, float py) {
    super.setPivotX(px);
    super.setPivotY(py);
    updateDestRect();
  }

  @Override
  public final void setPivotX(float px) {
    super.setPivotX(px);
    updateDestRect();
  }

  @Override
  public final void setPivotY(float py) {
    super.setPivotY(py);
    updateDestRect();
  }

  @Override
  public final void updateScaleX() {
    // The total scale is this node's scale times the parent's total. Children are updated after it
    // so that they read the new value.
    if (parent != null) {
      totalScaleX = parent.totalScaleX * scaleX;
    } else {
      totalScaleX = scaleX;
    }
    if (bitmap != null) {
      width = (int)(bitmap.getWidth() * totalScaleX);
    } else {
      width = 0;
    }
    for (SceneNode node : (Vector<SceneNode>) children) {
      node.updateScaleX();
    }
    dirtyMatrix = true;
    dirty = true;
  }

  @Override
  public final void updateScaleY() {
    if (parent != null) {
      totalScaleY = parent.totalScaleY * scaleY;
    } else {
      totalScaleY = scaleY;
    }
    if (bitmap != null) {
      height = (int)(bitmap.getHeight() * totalScaleY);
    } else {
      height = 0;
    }
    for (SceneNode node : (Vector<SceneNode>) children) {
      node.updateScaleY();
    }
    dirtyMatrix = true;
    dirty = true;
  }

  @Override
  public void update() {
    super.update();
  }

  public final void loadBitmap(String fileName) {
    bitmap = BitmapCache.getInstance().load(fileName);
    if (bitmap != null) {
      width = (int)(bitmap.getWidth() * totalScaleX);
      height = (int)(bitmap.getHeight() * totalScaleY);
    } else {
      width = height = 0;
    }
    updateSourceRect(frameIndex, frameWidth, frameHeight);
  }
}
