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
}
