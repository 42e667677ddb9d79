/*
 * Drives a value from fraction 0 to 1 over its duration, calling update with the fraction on each
 * step.
 */
package telnotro.scene2;

public class Tween extends TimedAction {

	protected float elapsed;
	protected boolean started;

	@Override
	public void update(float t) {

	}

	@Override
	public void setTarget(Transformable target) {
		super.setTarget(target);
		elapsed = 0.0F;
		started = true;
	}

	@Override
	public final void step(float dt) {
		// The first step after setTarget or setDuration applies fraction 0 and ignores dt; later
		// steps add dt, so with duration 2 and steps of 0.5 the fractions are 0, 0.25, 0.5 and so
		// on, clamped at 1.
		if (started) {
			started = false;
			elapsed = 0.0F;
		} else {
			elapsed += dt;
		}

		update(Math.min(1.0F, elapsed / duration));
	}

	public final void setDuration(float duration) {
		// reset clears the target, so the duration must be set before the tween is attached.
		super.reset();
		this.duration = duration;

		if (this.duration == 0.0F)
			this.duration = epsilon;

		elapsed = 0.0F;
		started = true;
	}

	@Override
	public final boolean isDone() {
		return elapsed >= duration;
	}

	public final float getElapsed() {
		return elapsed;
	}
}
