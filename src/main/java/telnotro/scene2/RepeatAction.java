/*
 * Runs one tween over and over; isDone is never true, so only stopActions on the target ends it.
 */
package telnotro.scene2;

public final class RepeatAction extends Action {

	public Tween tween;

	public RepeatAction(Tween tween) {
		super.reset();
		this.tween = tween;
	}

	@Override
	public final void setTarget(Transformable target) {
		super.setTarget(target);
		tween.setTarget(target);
	}

	@Override
	public final void step(float dt) {
		tween.step(dt);

		if (tween.isDone()) {
			// restart and carry the overshoot into the next cycle
			float time = tween.getDuration() + dt - tween.getElapsed();
			// setTarget re-reads the target's current values as the new start and marks the tween
			// started, so the step below applies fraction 0.
			tween.setTarget(target);
			tween.step(time);
		}
	}

	@Override
	public final boolean isDone() {
		return false;
	}

}
