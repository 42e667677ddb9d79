/*
 * Moves the target in a straight line from its position when attached to a fixed end point.
 */
package telnotro.scene2;

public class MoveTween extends Tween {

	float startX;
	float startY;
	float endX;
	float endY;
	float deltaX;
	float deltaY;

	public MoveTween(float duration, float x, float y) {
		setTargetPosition(duration, x, y);
	}

	@Override
	public final void update(float percent) {
		if (super.target != null) {
			target.setX(startX + (deltaX * percent));
			target.setY(startY + (deltaY * percent));
		}

	}

	public void setTargetPosition(float duration, float x, float y) {
		super.setDuration(duration);

		endX = x;
		endY = y;
	}

	@Override
	public void setTarget(Transformable target) {
		super.setTarget(target);

		// Start and delta are captured here, so the end point must be set first; from x 10 to 50
		// at fraction 0.5, x becomes 30.
		startX = this.target.getX();
		startY = this.target.getY();
		deltaX = endX - startX;
		deltaY = endY - startY;
	}

}
