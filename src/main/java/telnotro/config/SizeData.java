package telnotro.config;

public final class SizeData {
	public int id;
	public String name;
	public String[] tags;
	public int width;
	public int height;
	public float scaleX;
	public float scaleY;
}
