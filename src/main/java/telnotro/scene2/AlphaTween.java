/*
 * Fades the target's alpha from its value when the tween is attached to the end value; for start
 * 1, end 0 and fraction 0.25, alpha becomes 0.75.
 */
package telnotro.scene2;

public final class AlphaTween extends Tween {

	float startAlpha;
	float deltaAlpha;
	float endAlpha;

	public AlphaTween(float duration, float end) {
		super.setDuration(duration);
		endAlpha = end;
	}
	
	@Override
	public final void update(float delta) {
		if (target != null) {
			target.setAlpha(startAlpha + deltaAlpha * delta);
		}
	}

	@Override
	public final void setTarget(Transformable target) {
		super.setTarget(target);

		startAlpha = target.getAlpha();
		deltaAlpha = endAlpha - startAlpha;
	}

}
