/*
 * Draws a centered hint image plus a mirrored arrow turned 45 degrees. The arrow oscillates along
 * the line from the screen origin through its resting point, moving one step every second update
 * call.
 */
package telnotro.h.achievement;

import telnotro.scene2.Sprite;
import telnotro.scene2.SceneNode;
import telnotro.storage.Settings;

public final class DiagonalHint extends SceneNode {

	Sprite arrow;

	float baseX, baseY;
	float slope;

	int frameCountdown = 2;
	float range = 20;
	int step = 1;
	float offset = 0;

	// 初始化 平移动画
	public DiagonalHint() {
		reset();
	}

	@Override
	public final void reset() {
		super.reset();

		Settings s = Settings.getInstance();
		Sprite box;

		arrow = new Sprite("image/teach_ui/zhiyin_zuo.png");
		arrow.setScale(-1);
		arrow.setRotation(45);

		box = new Sprite("image/teach_ui/zi_sheji.png");
		box.setPosition(s.getCenterX(), s.getCenterY());
		addChild(box);

		baseX = s.getScreenWidth() - arrow.getWidth() * 2;
		baseY = s.getScreenHeight() - arrow.getHeight() * 2;
		// Moving y by offset times this ratio keeps the arrow on that line; e.g. a base of (774,
		// 400) gives a slope near 0.52.
		slope = baseY / baseX;
		range = 20;
		addChild(arrow);
	}

	@Override
	public final void update() {
		super.update();

		frameCountdown--;

		if (frameCountdown <= 0) {
			offset += step;
			if (offset > range || offset < -range) {
				step = -step;
			}
			arrow.setPosition(baseX + offset, baseY + (offset) * slope);
			frameCountdown = 2;
		}
	}
}
