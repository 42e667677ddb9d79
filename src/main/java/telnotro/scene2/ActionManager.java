/*
 * Singleton that owns one ActionGroup per target, matched by identity. runAction joins an existing
 * group or starts a new one, and update steps every group each frame and drops groups left empty.
 * stopActions therefore only clears a group, and the next update removes it.
 */
package telnotro.scene2;

import java.util.Iterator;
import java.util.Vector;

public final class ActionManager {

	private Vector groups;
	private ActionGroup currentGroup;
	private static ActionManager instance;

	public ActionManager() {
		groups = new Vector();
	}

	public static ActionManager getInstance() {
		if (instance == null) {
			instance = new ActionManager();
		}
		return instance;
	}

	public final void update(float dt) {

		// The index advances only when the group is kept, since removal shifts the next group into
		// this slot.
		for (int index = 0; index < groups.size();) {
			currentGroup = (ActionGroup) groups.elementAt(index);
			currentGroup.update(dt);

			if (currentGroup.isEmpty()) {
				groups.removeElementAt(index);
			} else {
				index++;
			}
		}

		currentGroup = null;
	}

	public final void runAction(Action action, Transformable target) {

		ActionGroup actions = null;

		for (Iterator it = groups.iterator(); it.hasNext();) {
			actions = (ActionGroup) it.next();
			if (actions.target == target) {
				break;
			}
			actions = null;
		}

		if (actions != null) {
			actions.addAction(action);
		} else {
			actions = new ActionGroup();
			actions.target = target;
			actions.addAction(action);
			groups.addElement(actions);
		}

		// Runs after grouping, so tweens read their start values from the target at this moment.
		action.setTarget(target);
	}

	public final void stopActions(Transformable target) {

		if (target == null) {
			return;
		}

		for (int index = 0; index < groups.size(); index++) {

			ActionGroup actions = (ActionGroup) groups.elementAt(index);
			if (actions.target == target) {
				actions.clear();
				break;
			}

		}
	}
}
