/*
 * Moves the target by a fixed offset from wherever it starts, keeping the given values as deltas.
 */
package telnotro.scene2;

public final class SlideTween extends MoveTween {

	public SlideTween(float dy) {
		super(3.0F, -80F, dy);
	}

	@Override
	public final void setTargetPosition(float duration, float dx, float dy) {
		super.setTargetPosition(duration, dx, dy);
		super.deltaX = dx;
		super.deltaY = dy;
	}

	@Override
	public final void setTarget(Transformable target) {
		// MoveTween.setTarget would turn the end point back into a delta from the start, so the
		// offsets are saved and restored around it.
		float dx = super.deltaX;
		float dy = super.deltaY;
		super.setTarget(target);
		super.deltaX = dx;
		super.deltaY = dy;
	}

}
