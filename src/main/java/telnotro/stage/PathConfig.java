/*
 * Extends a boss record with a path, read after all base fields: a semicolon list of x,y points, a
 * comma list of distances, then a cooldown integer. Point x uses zoom and point y uses
 * defaultScale, while distances use defaultScale only; at a scale of 1, "5,10" stays 5 and 10.
 */
package telnotro.stage;

import telnotro.graphics.GameState;
import telnotro.graphics.Point;
import telnotro.storage.DataReader;

public final class PathConfig extends BossConfig {
	public Point[] pathPoints;
	public float[] distances;
	public int cooldown;

	@Override
	public final void load(DataReader reader) {

		int i = 0;
		super.load(reader);
		String[] parts = reader.readString().split(";");
		this.pathPoints = new Point[parts.length];
		for (int j = 0; j < parts.length; j++) {
			String[] coords = parts[j].split(",");
			this.pathPoints[j] = new Point(Float.valueOf(coords[0]).floatValue() * GameState.zoom,
					Float.valueOf(coords[1]).floatValue() * GameState.defaultScale);
		}
		parts = reader.readString().split(",");
		this.distances = new float[parts.length];
		while (i < this.distances.length) {
			this.distances[i] = Float.valueOf(parts[i]).floatValue() * GameState.defaultScale;
			i++;
		}
		this.cooldown = reader.readInt();
	}
}
