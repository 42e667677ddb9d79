/*
 * Plain holder of public fields with no methods or constructor, so each field keeps Java's default
 * value (0, 0.0f, false or null) until a caller sets it; no array here is allocated.
 */
package telnotro.config;

public final class SkinData {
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
	public float alpha;
	public int frameCount;
	public float speed;
	public int startFrame;
	public int endFrame;
	public String[] frameNames;
	public byte priority;
	public int points;
	public int damage;
	public int delay;
	public float maxX;
	public int[] pathTypes;
	public int[] pathIds;
	public int[] pathCounts;
	public float drift;
	public int scoreValue;
	public float spawnChance;
	public int spawnMin;
	public int spawnMax;
}
