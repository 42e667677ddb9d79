/*
 * Draws a centered hint icon flanked by two arrows, the right one mirrored horizontally. Both
 * arrows slide together one step every second update call, swinging between offsets -21 and 21
 * around their resting spots.
 */
package telnotro.h.achievement;

import telnotro.scene2.Sprite;
import telnotro.scene2.SceneNode;
import telnotro.storage.Settings;

public final class SlideHint extends SceneNode {

	Sprite leftArrow;
	Sprite rightArrow;
	Sprite moveIcon;
	float arrowSpacing = 0;
	float centerX = 0;
	float centerY = 0;

	float range = 20;
	int step = 1;
	float offset = 0;
	int tickCounter = 2;

	public SlideHint() {
		reset();
	}

	@Override
	public final void reset() {
		super.reset();
		leftArrow = new Sprite("image/teach_ui/zhiyin_zuo.png");
		rightArrow = new Sprite("image/teach_ui/zhiyin_zuo.png");
		rightArrow.setScaleX(-1);

		Settings s = Settings.getInstance();
		centerY = s.getCenterY();
		centerX = s.getCenterX();

		moveIcon = new Sprite("image/teach_ui/zi_yidong.png");
		moveIcon.setPosition(centerX, centerY);
		addChild(moveIcon);

		// Gap from center to each arrow is half the icon plus half an arrow plus 30, so a 100-wide
		// icon and a 40-wide arrow give 100.
		arrowSpacing = moveIcon.getWidth() / 2 + leftArrow.getWidth() / 2 + 30;

		leftArrow.setPosition(centerX - arrowSpacing, centerY);
		rightArrow.setPosition(centerX + arrowSpacing, centerY);

		addChild(leftArrow);
		addChild(rightArrow);
	}

	@Override
	public final void update() {
		super.update();

		tickCounter--;

		if (tickCounter <= 0) {
			offset += step;
			if (offset > range || offset < -range) {
				step = -step;
			}

			// Both arrows get the same offset, so they move in the same direction rather than
			// toward each other.
			leftArrow.setPosition(centerX - arrowSpacing + offset, centerY);
			rightArrow.setPosition(centerX + arrowSpacing + offset, centerY);
			tickCounter = 2;
		}
	}
}
