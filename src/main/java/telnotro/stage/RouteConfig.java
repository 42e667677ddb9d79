/*
 * Adds a route to a boss record, read after all base fields: a semicolon list of x,y points scaled
 * like the base points, a comma list of distances scaled by defaultScale, then a cooldown. The
 * points and the distances are separate arrays, each sized by its own item count.
 */
package telnotro.stage;

import telnotro.graphics.GameState;
import telnotro.graphics.Point;
import telnotro.storage.DataReader;

public final class RouteConfig extends BossConfig {
	public Point[] routePoints;
	public float[] distances;
	public int cooldown;

	@Override
	public final void load(DataReader reader) {

		int i = 0;
		super.load(reader);
		String[] pointTexts = reader.readString().split(";");
		routePoints = new Point[pointTexts.length];
		for (int j = 0; j < pointTexts.length; j++) {

			String[] coords = pointTexts[j].split(",");
			float x = Float.valueOf(coords[0]) * GameState.zoom;
			float y = Float.valueOf(coords[1]) * GameState.defaultScale;
			routePoints[j] = new Point(x, y);
		}

		String[] distTexts = reader.readString().split(",");
		distances = new float[distTexts.length];
		for (; i < distances.length; i++)
			distances[i] = Float.valueOf(distTexts[i]) * GameState.defaultScale;
		cooldown = reader.readInt();
	}
}
