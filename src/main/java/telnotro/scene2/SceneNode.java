/*
 * Node of a 2D scene tree carrying local position, scale, rotation, pivot, alpha and tint. Setting
 * position or scale pushes a recomputation down the subtree, so each node's absolute position and
 * total scale follow its parents; attaching or detaching a node recomputes them too. drawTree
 * applies a node's transforms inside a canvas save and restore and draws children sorted by
 * zOrder, with negative ones behind the node. The children vector is created only by reset, so
 * reset must run before children are added.
 */
package telnotro.scene2;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import telnotro.graphics.Graphics;
import telnotro.graphics.Point;

import java.util.Iterator;
import java.util.Vector;

public class SceneNode implements Transformable {

	/**
	 * Passed down by activate and deactivate when children are attached or removed.
	 */
	protected boolean active;
	protected float absoluteX;
	protected float absoluteY;
	protected int width;
	protected int height;
	protected float scaleX;
	protected float scaleY;
	protected float totalScaleX;
	protected float totalScaleY;
	protected float rotation;
	protected boolean dirty;
	protected boolean dirtyMatrix;
	protected boolean hasChildren;
	protected Vector children;
	protected boolean initialized;
	protected float pivotY;
	protected float localY;
	protected float localX;
	protected SceneNode parent;
	/**
	 * Sort key among siblings: addChild uses 0, addTopChild uses 10, and values below 0 draw
	 * behind the parent.
	 */
	protected int zOrder;
	protected int slot;
	protected boolean visible;
	protected float pivotX;
	protected float alpha;
	LightingColorFilter colorFilter;
	protected Rect clipRect;
	protected Point renderState;

	public SceneNode() {
		active = true;
		alpha = 1.0F;
		colorFilter = null;
		renderState = new Point();
	}

	/**
	 * Restores default transform state with the pivot centered and starts a new empty child list,
	 * dropping any earlier children without detaching them.
	 */
	public void reset() {
		pivotY = 0.5F;
		pivotX = 0.5F;
		localY = (absoluteY = 0.0F);
		localX = (absoluteX = 0.0F);
		scaleY = (totalScaleY = 1.0F);
		scaleX = (totalScaleX = 1.0F);
		height = (width = 0);
		initialized = true;
		dirty = (dirtyMatrix = true);
		visible = true;
		children = new Vector();
		hasChildren = false;
	}

	/**
	 * Zero removes the tint; any other color is added to every pixel's channels through a lighting
	 * filter that keeps the original colors at full strength.
	 */
	public void setTint(int color) {
		if (color == 0)
			colorFilter = null;
		else
			colorFilter = new LightingColorFilter(0xffffffff, color);
	}

	public final void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public final void setClipRect(Rect rect) {
		clipRect = rect;
	}

	/**
	 * Keeps children sorted by zOrder, with equal values in insertion order. If the last child's
	 * zOrder is not greater, the node is appended; otherwise it goes before the first larger one,
	 * so for zOrders -1, 0, 10, inserting 0 lands at index 2. Attaching then recomputes the node's
	 * absolute position and scale and activates it when this node is active.
	 */
	public final void insertChild(SceneNode node, int zOrder, int slot) {
		if (children == null) {
			return;
		}
		if (children.size() > 0) {
			SceneNode lastChild = (SceneNode) children.lastElement();

			if (lastChild == null || lastChild.zOrder > zOrder) {
				for (int i = 0; i < children.size(); i++) {
					SceneNode child = (SceneNode) children.elementAt(i);

					if (child.zOrder > zOrder) {
						children.insertElementAt(node, i);
						break;
					}
				}
			} else {
				children.addElement(node);
			}
		} else {
			children.addElement(node);
		}

		node.zOrder = zOrder;
		hasChildren = true;
		node.slot = slot;
		node.setParent(this);

		if (active) {
			node.activate();
		}

	}

	public final void setVisible(boolean state) {
		visible = state;
	}

	public final boolean hasChild(SceneNode node) {
		return children.contains(node);
	}

	/**
	 * Absolute y is the parent's absolute y plus the local offset, recomputed for the whole
	 * subtree.
	 */
	public void updateY() {
		if (parent != null) {
			absoluteY = (parent.absoluteY + localY);
		} else {
			absoluteY = localY;
		}

		if (hasChildren) {
			for (Iterator it = children.iterator(); it.hasNext();) {
				SceneNode child = (SceneNode) it.next();
				child.updateY();
			}
		}

		dirtyMatrix = (dirty = true);
	}

	public void updateX() {

		if (parent != null) {
			absoluteX = (parent.absoluteX + localX);
		} else {
			absoluteX = localX;
		}

		if (hasChildren) {
			for (Iterator it = children.iterator(); it.hasNext();) {
				SceneNode child = (SceneNode) it.next();
				child.updateX();
			}
		}
		dirtyMatrix = (dirty = true);
	}

	/**
	 * Unchanged values return early, so repeated calls cost no subtree walk.
	 */
	@Override
	public final void setX(float x) {
		if (localX != x) {
			localX = x;
			updateX();
			dirtyMatrix = (dirty = true);
		}
	}

	public void setPivot(float x, float y) {
		setPivotX(x);
		setPivotY(y);
	}

	/**
	 * Rotation and scale are applied about the node's local origin after the translation, and the
	 * clip rectangle is in that translated space. The paint's color filter is not part of the
	 * canvas state, so it is cleared by hand after the restore.
	 */
	public void drawTree(Canvas canvas, Paint paint) {
		if (visible == true) {
			canvas.save();
			if (!Graphics.nearlyEqual(localX, 0) || !Graphics.nearlyEqual(localY, 0))
				canvas.translate(localX, localY);

			if (clipRect != null) {
				canvas.clipRect(clipRect);
			}

			if (!Graphics.nearlyEqual(rotation, 0)) {
				canvas.rotate(rotation);
			}

			if (!Graphics.nearlyEqual(scaleX, 1) || !Graphics.nearlyEqual(scaleY, 1)) {
				canvas.scale(scaleX, scaleY);
			}

			if (colorFilter != null) {
				paint.setColorFilter(colorFilter);
			}
			
			// Children before the first non-negative zOrder draw behind this node's own content;
			// the rest draw on top.
			if (hasChildren) {
				int index = 0;
				for (; index < children.size(); index++) {
					SceneNode node = (SceneNode) children.elementAt(index);
					if (node.zOrder >= 0)
						break;
					node.drawTree(canvas, paint);
				}
				draw(canvas, paint);

				for (; index < children.size(); index++) {
					SceneNode node = (SceneNode) children.elementAt(index);
					node.drawTree(canvas, paint);
				}
			} else {
				draw(canvas, paint);
			}

			canvas.restore();

			if (colorFilter != null) {
				paint.setColorFilter(null);
			}
		}
	}

	public final void addChild(SceneNode node) {
		insertChild(node, 0, node.slot);
	}

	@Override
	public final float getY() {
		return localY;
	}

	@Override
	public final float getX() {
		return localX;
	}

	@Override
	public final void setY(float y) {
		if (localY != y) {
			localY = y;
			updateY();
			dirtyMatrix = (dirty = true);
		}
	}

	public void setPosition(float x, float y) {
		setX(x);
		setY(y);
	}

	public final void setSlot(int slot) {
		this.slot = slot;
	}

	public final void addTopChild(SceneNode node) {
		insertChild(node, 10, node.slot);
	}

	@Override
	public final void setScaleX(float scaleX) {
		if (this.scaleX != scaleX) {
			this.scaleX = scaleX;
			updateScaleX();
			dirtyMatrix = (dirty = true);
		}
	}

	public final void remove(SceneNode node) {
		removeChild(node);
	}

	public int getWidth() {
		return Math.abs(width);
	}

	@Override
	public final float getScaleX() {
		return scaleX;
	}

	@Override
	public final void setScaleY(float scaleY) {
		if (this.scaleY != scaleY) {
			this.scaleY = scaleY;
			updateScaleY();
			dirtyMatrix = (dirty = true);
		}
	}

	@Override
	public final float getScaleY() {
		return scaleY;
	}

	@Override
	public final void setRotation(float rotation) {
		if (this.rotation != rotation) {
			this.rotation = rotation;
			dirtyMatrix = (dirty = true);
		}
	}

	@Override
	public final float getRotation() {
		return rotation;
	}

	/**
	 * Children receive the same alpha rather than a multiplied one.
	 */
	@Override
	public final void setAlpha(float alpha) {
		this.alpha = alpha;
		for (Iterator it = children.iterator(); it.hasNext();) {

			SceneNode child = (SceneNode) it.next();
			child.setAlpha(alpha);
		}
	}

	@Override
	public final float getAlpha() {
		return alpha;
	}

	public void setPivotX(float pivotX) {
		if (this.pivotX != pivotX) {
			this.pivotX = pivotX;
			dirtyMatrix = (dirty = true);
		}
	}

	/**
	 * Hidden nodes stop per-tick updates for their whole subtree.
	 */
	public void update() {
		if (visible && hasChildren) {
			for (int i = 0; i < children.size(); ++i) {
				((SceneNode) children.elementAt(i)).update();
			}

		}
	}

	public void setPivotY(float pivotY) {
		if (this.pivotY != pivotY) {
			this.pivotY = pivotY;
			dirtyMatrix = (dirty = true);
		}
	}

	public final void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public int getHeight() {
		return Math.abs(height);
	}

	/**
	 * Stops this node's actions and detaches it from its parent, then does the same down the
	 * subtree; children keep their list entries but lose their parent links.
	 */
	public final void release() {
		ActionManager.getInstance().stopActions(this);
		setParent(null);
		for (Iterator it = children.iterator(); it.hasNext();) {
			SceneNode child = (SceneNode) it.next();
			child.release();
		}
	}

	public final void removeFromParent() {
		if (parent != null) {
			parent.removeChild(this);
		}
	}

	public final Vector getChildren() {
		return children;
	}

	public final int getSlot() {
		return slot;
	}

	public final float getAbsoluteX() {
		return absoluteX;
	}

	public final float getAbsoluteY() {
		return absoluteY;
	}

	/**
	 * Total scale multiplies down the tree; a parent total of 2 and an own scale of 0.5 give 1.
	 */
	public void updateScaleX() {
		if (parent != null) {
			totalScaleX = (parent.totalScaleX * scaleX);
		} else {
			totalScaleX = scaleX;
		}

		for (Iterator it = children.iterator(); it.hasNext();) {
			SceneNode child = (SceneNode) it.next();
			child.updateScaleX();
		}

		dirtyMatrix = (dirty = true);
	}

	public void updateScaleY() {
		if (parent != null) {
			totalScaleY = (parent.totalScaleY * scaleY);
		} else {
			totalScaleY = scaleY;
		}
		for (Iterator it = children.iterator(); it.hasNext();) {
			SceneNode child = (SceneNode) it.next();
			child.updateScaleY();
		}

		dirtyMatrix = (dirty = true);
	}

	public void draw(Canvas canvas, Paint paint) {
		// shift a flipped axis so the node stays placed around its pivot
		if (scaleX < 0) {
			// With scale -1, pivot 0 and width 100 the shift is -100; a centered pivot gives no
			// shift.
			canvas.translate(scaleX * (-((pivotX - 0.5f) * 2)) * getWidth(), 0);
		}
		if (scaleY < 0) {
			canvas.translate(0, scaleY * (-((pivotY - 0.5f) * 2)) * getHeight());
		}

	}

	/**
	 * Only direct children are removed: the node is deactivated, the actions of it and its subtree
	 * are stopped, and its parent link is cleared before it leaves the list.
	 */
	private void removeChild(SceneNode node) {
		if (node == null) {
			return;
		}

		if (!children.contains(node)) {
			return;
		}

		if (active) {
			node.deactivate();
		}

		node.release();
		node.setParent(null);

		children.removeElement(node);
		if (children.size() == 0) {
			hasChildren = false;
		}
	}

	/**
	 * Changing the parent invalidates absolute position and total scale, so all four values are
	 * recomputed down the subtree.
	 */
	private void setParent(SceneNode parent) {
		this.parent = parent;
		updateX();
		updateY();
		updateScaleX();
		updateScaleY();
	}

	private void activate() {
		for (Iterator it = children.iterator(); it.hasNext();) {
			SceneNode child = (SceneNode) it.next();
			child.activate();
		}
		active = true;
	}

	private void deactivate() {
		for (Iterator it = children.iterator(); it.hasNext();) {
			SceneNode child = (SceneNode) it.next();
			child.deactivate();
		}
		active = false;
	}

	/**
	 * Any failure while queuing is printed, and the action is returned either way.
	 */
	public final Action runAction(Action action) {
		try {
			ActionManager.getInstance().runAction(action, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}

}
