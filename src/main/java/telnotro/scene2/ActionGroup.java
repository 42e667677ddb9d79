/*
 * Holds the actions running on one target and, on each update, steps every action in order,
 * removing and finishing those that are done.
 */
package telnotro.scene2;

import java.util.Vector;

public final class ActionGroup {

	private Vector actions;
	Transformable target;
	private int index;
	private Action current;
	boolean paused;

	public ActionGroup() {
		actions = new Vector();
		target = null;
		index = 0;
		current = null;
		paused = false;
	}

	public final void update(float updateStep) {

		for (index = 0; index < actions.size(); index++) {
			current = (Action) actions.elementAt(index);
			current.step(updateStep);

			if (current.isDone()) {
				// After removal the next action slides into this slot, so the loop index steps
				// back to avoid skipping it.
				int i = actions.indexOf(current);
				actions.removeElementAt(i);
				if (index >= i)
					index--;
				current.finish();
			}

			current = null;
		}

	}

	public final void addAction(Action action) {
		actions.addElement(action);
	}

	public final boolean isEmpty() {
		return actions.size() == 0;
	}

	public final void clear() {
		actions.removeAllElements();
		index = 0;
	}
}
