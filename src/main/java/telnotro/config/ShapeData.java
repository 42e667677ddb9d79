/*
 * Plain holder of public fields with no methods, so each field starts at Java's default value.
 * pathTypes, pathIds and passengerCounts are independent arrays, and nothing here keeps their
 * lengths equal.
 */
package telnotro.config;

public final class ShapeData {
	public int id;
	public String name;
	public String[] tags;
	public byte kind;
	public int layer;
	public byte flag;
	public int width;
	public int height;
	public float x;
	public float y;
	public int[] xs;
	public int[] ys;
	public int[] zs;
	public float rotation;
	public float scale;
	public int color;
	public String[] frameNames;
	public byte priority;
	public int points;
	public byte mode;
	public int damage;
	public int hp;
	public float xLimit;
	public float speed;
	public int[] pathTypes;
	public int[] pathIds;
	public int[] passengerCounts;
	public float spawnY;
	public float shotDelay;
	public int pointValue;
}
