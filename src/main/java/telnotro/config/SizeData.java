/*
 * Holds public fields with no methods, so each field begins at Java's default value until a caller
 * assigns it.
 */
package telnotro.config;

public final class SizeData {
	public int id;
	public String name;
	public String[] tags;
	public int width;
	public int height;
	public float scaleX;
	public float scaleY;
	public int itemType;
	public String animationName;
	public String[] frameNames;
	public int startX;
	public int startY;
	public int amount;
	public float fallLimit;
	public float speed;
}
