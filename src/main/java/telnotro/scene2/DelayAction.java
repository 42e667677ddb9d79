/*
 * Changes nothing on its target and only finishes once its duration has passed.
 */
package telnotro.scene2;

public final class DelayAction extends Tween {
	
	public DelayAction(float duration) {
		setDuration(duration);
	}

}
