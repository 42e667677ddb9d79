/*
 * Reads one boss record from a DataReader, field by field in a fixed order, then loads its spawn
 * records from a separate file chosen by stageIndex. Subclasses call this first and read their
 * extra fields after it, so data files must keep that order.
 */
package telnotro.stage;

import telnotro.graphics.GameState;
import telnotro.graphics.Point;
import telnotro.storage.DataReader;

public class BossConfig {
	public int bossId;
	public String name;
	public String[] tags;
	public byte level;
	public int hp;
	public float scale;
	public Point[] points;
	public String description;
	public String[] keys;
	public int timeout;
	public int delay;
	public int interval;
	public int count;
	public int reward;
	public int stageIndex;
	public SpawnRecord[] spawns;
	public int phase;
	public float duration;
	public int startX;
	public int startY;

	public void load(DataReader reader) {

		bossId = reader.readInt();
		name = reader.readString().trim();
		tags = reader.readString().trim().split(",");
		level = reader.readByte();
		hp = reader.readInt();
		scale = reader.readFloat();
		// Points are x,y pairs separated by semicolons, with x scaled by zoom and y by
		// defaultScale, so "10,20;30,40" gives two points.
		String[] pointTexts = reader.readString().trim().split(";");
		points = new Point[pointTexts.length];
		for (int i = 0; i < points.length; i++) {

			String[] coords = pointTexts[i].trim().split(",");
			float x = Float.valueOf(coords[0]) * GameState.zoom;
			float y = Float.valueOf(coords[1]) * GameState.defaultScale;
			points[i] = new Point(x, y);
		}

		description = reader.readString().trim();
		keys = reader.readString().trim().split(",");
		timeout = reader.readInt();
		delay = reader.readInt();
		interval = reader.readInt();
		count = reader.readInt();
		reward = reader.readInt();
		stageIndex = reader.readInt();
		phase = reader.readInt();
		// The string holds duration;startX,startY, for example "1.5;100,200".
		String[] parts = reader.readString().trim().split(";");
		duration = Float.valueOf(parts[0]);
		String[] startParts = parts[1].trim().split(",");
		startX = Integer.valueOf(startParts[0]);
		startY = Integer.valueOf(startParts[1]);

		// Spawn records live in a separate data file per stage index
		try {
			// Stage index 3 opens data/bossappear/bossappear3_data.xd. If opening or parsing
			// fails, the trace is printed and spawns stays null or partly filled.
			DataReader spawnReader = DataReader.open(
					new StringBuilder("data/bossappear/bossappear").append(stageIndex).append("_data.xd").toString());
			int spawnCount = spawnReader.getCount();
			spawns = new SpawnRecord[spawnCount];
			for (int i = 0; i < spawnCount; i++) {
				spawns[i] = new SpawnRecord();
				spawns[i].load(spawnReader);
			}
			spawnReader.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
