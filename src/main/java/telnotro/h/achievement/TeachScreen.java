/*
 * Builds a tutorial overlay from a half-transparent rectangle over the 854 by 480 screen, the
 * target button moved into this node, and a guide animation placed on that button. The caller
 * drives it by passing frame time to updateAnimation and touches to handleInput. handleInput
 * forwards only to the target button, so no other control receives input through this screen.
 */
package telnotro.h.achievement;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.Button;
import telnotro.graphics.TouchEvent;
import telnotro.scene2.AnimatedSprite;
import telnotro.scene2.RectShape;
import telnotro.scene2.SceneNode;

/** 新手教学画面 */
public final class TeachScreen extends SceneNode {

	private Button target = null;
	private AnimatedSprite animation = null;

	/** 创建新的新手教学画面 */
	public TeachScreen(Button target) {
		this.target = target;
		reset();
	}

	@Override
	public final void reset() {
		super.reset();

		RectShape background = new RectShape(0, 0, 854, 480);
		addChild(background);
		background.setAlpha(0.5f);

		RectShape room = new RectShape((int) target.getX() - target.getWidth()
				/ 2, 0, target.getWidth(), (int) target.getY()
				- target.getHeight() / 2);
		room.setAlpha(0.5f);

		room = new RectShape((int) target.getX() - target.getWidth() / 2,
				(int) target.getY() - target.getHeight() / 2, target.getWidth(),
				480 - (int) target.getY() - target.getHeight() / 2);
		room.setAlpha(0.5f);

		room = new RectShape((int) target.getX() + target.getWidth() / 2, 0,
				854 - (int) target.getY() - target.getWidth() / 2, 480);
		room.setAlpha(0.5f);

		animation = AnimatedSprite.create("image/uiteach_ui/yindao_1.am",
				new String[] { "image/uiteach_ui/yindao_1.png" });
		animation.getAnimation().setSequence(0);

		// The button's absolute coordinates become its local position before it is added here, so
		// under this node it is placed at those former absolute coordinates.
		target.setPosition(target.getAbsoluteX(), target.getAbsoluteY());
		addChild(target);

		addChild(animation);
		animation.setPosition(target.getAbsoluteX(), target.getAbsoluteY());
	}

	public final void updateAnimation(float deltaTime) {
		if (animation != null) {
			animation.update(deltaTime);
		}
	}

	@Override
	public final void draw(Canvas g, Paint p) {
		super.draw(g, p);
	}

	public final void handleInput(TouchEvent inputEvent) {
		if (target != null) {
			target.handleTouchEvent(inputEvent);
		}
	}

}
