/*
 * Groups public fields, including a FrameRecord array whose entries each parse their own
 * coordinate lists.
 */
package telnotro.config;

public final class ObjectData {
	public int id;
	public String name;
	public String title;
	public String[] labels;
	public String[] tags;
	public int width;
	public int count;
	public int height;
	public FrameRecord[] frames;
	public int appearIndex;
}
