/*
 * Plain holder of public fields with no methods, so each field keeps Java's default value until
 * assigned; the tags and imageNames arrays are never allocated here.
 */
package telnotro.config;

public final class MarkerData {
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
	public float scale;
	public int frameCount;
	public float speed;
	public int startFrame;
	public int endFrame;
	public String animName;
	public String[] imageNames;
	public byte priority;
	public int score;
	public int damage;
	public int arrowIndex;
	public float descentY;
	public float fireChance;
	public int burstCount;
	public float dropChance;
	public int minCount;
	public int maxCount;
}
