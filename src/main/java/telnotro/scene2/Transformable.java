/*
 * Properties that tweens read when attached and write on every step; SceneNode implements them.
 */
package telnotro.scene2;

public interface Transformable {
	void setX(float x);

	float getY();

	float getX();

	void setY(float y);

	void setScaleX(float scaleX);

	float getScaleX();

	void setScaleY(float scaleY);

	float getScaleY();

	void setRotation(float rotation);

	float getRotation();

	void setAlpha(float alpha);

	float getAlpha();
}
