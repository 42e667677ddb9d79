/*
 * Places an animation object from the net package into the scene graph, forwarding listener,
 * looping, data and sequence calls to it. Drawing runs the base flip offset, then draws the
 * animation at its own x and y at this node's alpha, unscaled. update(float) advances it by a time
 * delta, while the no-argument update advances it once per tick after the children update.
 */
package telnotro.scene2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.net.AnimationData;
import telnotro.net.AnimationListener;

public final class AnimatedSprite extends Sprite {

	telnotro.net.AnimatedSprite animation;

	public AnimatedSprite( telnotro.net.AnimatedSprite anim) {
		animation = anim;
	}

	public AnimatedSprite(String animData, Bitmap[] textures) {

		AnimationData animationData = new AnimationData();
		animationData.load(animData);
		animation = new  telnotro.net.AnimatedSprite(animationData, textures);
	}

	public static AnimatedSprite create(String animData, String... texturePaths) {
		telnotro.net.AnimatedSprite animation = new telnotro.net.AnimatedSprite(animData, texturePaths);
		return new AnimatedSprite(animation);
	}

	public final void update(float delta) {
		if (animation == null) {
			return;
		}

		animation.update(delta);
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);

		// Coordinates come from the animation rather than this node's local position, which the
		// canvas translation in drawTree already applies.
		animation.draw(canvas, animation.x, animation.y, 1.0F, 1.0F, alpha);
	}

	public final void setListener( AnimationListener listener) {
		animation.setListener(listener);
	}

	public final void setLooping(boolean looping) {
		animation.looping = looping;
	}

	public final void setSource( AnimationData data) {
		animation.setData(data);
	}

	public final void setSequence(int index) {
		animation.setSequence(index);
	}

	public final void start() {
		// Restarts the sequence already selected by setSequence.
		animation.play(animation.sequenceIndex);
	}

	@Override
	public final void update() {
		super.update();
		if (animation != null) {
			animation.advance();
		}
	}

	public final  telnotro.net.AnimatedSprite getAnimation() {
		return animation;
	}

}
