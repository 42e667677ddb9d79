package telnotro.stage;

import telnotro.graphics.GameState;
import telnotro.graphics.Point;
import telnotro.storage.DataReader;

public final class PathConfig extends BossConfig {
	public Point[] points3;
	public float[] distances;
	public int cooldown;

	@Override
	public final void load(DataReader dataReader) {

		int i = 0;
		super.load(dataReader);
		String[] split = dataReader.readString().split(";");
		this.points3 = new Point[split.length];
		for (int i2 = 0; i2 < split.length; i2++) {
			String[] split2 = split[i2].split(",");
			this.points3[i2] = new Point(Float.valueOf(split2[0]).floatValue() * GameState.zoom,
					Float.valueOf(split2[1]).floatValue() * GameState.defaultScale);
		}
		split = dataReader.readString().split(",");
		this.distances = new float[split.length];
		while (i < this.distances.length) {
			this.distances[i] = Float.valueOf(split[i]).floatValue() * GameState.defaultScale;
			i++;
		}
		this.cooldown = dataReader.readInt();
	}
}
