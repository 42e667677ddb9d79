/*
 * Plays a shooter's second animation sequence, such as a muzzle flash, attached to that shooter.
 * On creation and on every syncPosition it copies the owner's position, animation, bitmaps, angle
 * and shot scale. advance marks it dead once the frame count reaches the length of sequence 1.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.net.AnimationData;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;

public final class FrameEffect extends AnchoredSprite {
	AnimationData anim;
	Bitmap[] frames;
	float angle;
	Shooter owner;

	public FrameEffect(final Shooter owner) {
		this.owner = owner;
		this.syncPosition();
	}

	/**
	 * Copies everything from the owner each time it runs, so the effect follows the shooter and
	 * any change to its animation.
	 */
	@Override
	public final void syncPosition() {
		this.targetX = this.owner.targetX;
		this.targetY = this.owner.targetY;
		this.x = GameStage.instance.viewX + this.targetX;
		this.y = GameStage.instance.viewY + this.targetY;
		this.anim = this.owner.sprite;
		this.frames = this.owner.frames;
		this.angle = this.owner.angle;
		this.scale = this.owner.shotScale;
	}

	@Override
	public final void draw(final Canvas canvas, final Paint paint) {
		// Always draws sequence 1 of the owner's animation, rotated by the owner's angle.
		this.anim.drawFrame(canvas, this.frames, 1, this.frame, this.x, this.y,
				this.scale, this.scale, this.angle, 1.0f);
	}

	@Override
	public final void advance() {
		super.advance();
		final Sequence seq = (Sequence) this.anim.getSequences().elementAt(1);
		final int frameTotal = seq.getTotalTime();
		++this.frame;
		if (this.frame < frameTotal) {
			return;
		}
		this.dead = true;
	}
}
