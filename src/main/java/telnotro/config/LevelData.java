package telnotro.config;

import telnotro.graphics.Point;

public final class LevelData {
	public int id;
	public int width;
	public int flag;
	public int columns;
	public int rows;
	public int stage;
	public int time;
	public String[][] cells;
	public String name;
	public String[] tags;
	public byte kind;
	public int layer;
	public String imagePath;
	public float x;
	public float y;
	public float scale;
	public String[] imagePaths;
	public Point origin;
	public float speed;
	public float rotation;
	public float alpha;
	public float zoom;
	public String bgPath;
	public String fgPath;
	public String overlayPath;
	public String[] listA;
	public String[] listB;
	public String[] listC;
	public String[] listD;
}
