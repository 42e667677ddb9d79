package telnotro.scene2;

public final class SlideTween extends MoveTween {

	public SlideTween(float duration) {
		super(3.0F, -80F, duration);
	}

	@Override
	public final void setTargetPosition(float dt, float tx, float ty) {
		super.setTargetPosition(dt, tx, ty);
		super.deltaX = tx;
		super.deltaY = ty;
	}

	@Override
	public final void setTarget(Transformable target) {
		float dx = super.deltaX;
		float dy = super.deltaY;
		super.setTarget(target);
		super.deltaX = dx;
		super.deltaY = dy;
	}

}
