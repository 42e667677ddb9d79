/*
 * Receives each finished action with its target, called from Action.finish before the target is
 * cleared.
 */
package telnotro.scene2;

public interface ActionCallback {
	void onFinished(Action source, Transformable target);
}
