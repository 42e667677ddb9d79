/*
 * Base unit of work run by ActionManager: subclasses override step and isDone, and finish reports
 * completion through the callback before dropping the target. The base isDone is true, so a plain
 * Action finishes after one step.
 */
package telnotro.scene2;

public class Action {

	public Transformable target;
	protected ActionCallback callback;
	public int index = -1;
	public Transformable lastTarget;

	public final void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public void update(float delta) {
	}

	public void setTarget(Transformable target) {
		this.lastTarget = target;
		this.target = target;
	}

	public final void reset() {
		index = -1;
		lastTarget = target = null;
	}

	public void step(float delta) {
	}

	public void finish() {

		if (callback != null) {
			callback.onFinished(this, target);
		}

		if (target != null) {
			target = null;
		}
	}

	public boolean isDone() {
		return true;
	}
}
