/*
 * Adds a duration to Action; epsilon replaces a zero duration in Tween.setDuration so the elapsed
 * fraction stays finite.
 */
package telnotro.scene2;

public class TimedAction extends Action {

	protected float duration;
	public float epsilon = 1.19209290E-07f;

	public final float getDuration() {
		return duration;
	}

}
