/*
 * Scales both axes of the target to one value; from 1 to 2 at fraction 0.5, each scale becomes
 * 1.5.
 */
package telnotro.scene2;

public final class ScaleTween extends Tween {

	float startScaleX;
	float startScaleY;
	float deltaScaleX;
	float deltaScaleY;
	float targetScaleX;
	float targetScaleY;

	public ScaleTween(float duration, float scale) {
		super.setDuration(duration);
		targetScaleX = targetScaleY = scale;
	}

	@Override
	public final void update(float percent) {
		if(super.target!=null){
			target.setScaleX(startScaleX + (deltaScaleX * percent));
			target.setScaleY(startScaleY + (deltaScaleY * percent));
		}
		
	}

	@Override
	public final void setTarget(Transformable target) {
		super.setTarget(target);

		// Each axis keeps its own start, so a non-uniform scale still ends uniform.
		startScaleX = target.getScaleX();
		startScaleY = target.getScaleY();
		deltaScaleX = targetScaleX - startScaleX;
		deltaScaleY = targetScaleY - startScaleY;
	}

}
