/*
 * Turns the target to 359 degrees over 2 seconds.
 */
package telnotro.scene2;

public final class RotationTween extends Tween {

	float startRotation;
	float deltaRotation;
	float endRotation;

	public RotationTween() {
		super.setDuration(2);
		endRotation = 359.0f;
	}

	@Override
	public final void update(float delta) {
		if(target!=null)
		{
			target.setRotation(startRotation + deltaRotation * delta);	
		}
		
	}

	@Override
	public final void setTarget(Transformable target) {
		super.setTarget(target);
		startRotation = target.getRotation();
		// The remainder keeps the start inside minus 360 to 360, and the delta is folded by one
		// turn; from -30 the delta of 389 becomes 29, ending at -1.
		if (startRotation > 0) {
			startRotation %= 360f;
		} else {
			startRotation %= -360f;
		}
		deltaRotation = endRotation - startRotation;
		if (deltaRotation > 360f) {
			deltaRotation -= 360;
		}
		if (deltaRotation < -360) {
			deltaRotation += 360;
		}
	}

}
