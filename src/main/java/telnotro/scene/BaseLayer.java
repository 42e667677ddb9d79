/*
 * Base for full-screen layers that keep their content in one SceneNode tree: update() builds a
 * fresh root, addChild inserts nodes into it, draw renders the tree and release frees it and sets
 * it to null.
 */
package telnotro.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.api.Renderable;
import telnotro.scene2.SceneNode;

public abstract class BaseLayer
  implements Renderable
{
  protected SceneNode root = null;

  @Override
  public void update()
  {
    this.root = new SceneNode();
    this.root.reset();
  }

  @Override
  public void update(float delta)
  {
  }

  @Override
  public void draw(Canvas canvas, Paint paint)
  {
    if (this.root != null)
      this.root.drawTree(canvas, paint);
  }

  public final void addChild(SceneNode node)
  {
    // The node passes its own slot to insertChild. A node added before update() or after release()
    // is silently dropped, because root is null then.
    int slot = node.getSlot();
    if (this.root != null)
      this.root.insertChild(node, 0, slot);
  }

  @Override
  public void release()
  {
    if (this.root != null)
    {
      this.root.release();
      this.root = null;
    }
  }
}
