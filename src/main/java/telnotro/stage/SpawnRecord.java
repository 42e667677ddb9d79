/*
 * Reads one spawn entry: a delay integer, then three comma-separated integer lists for xs, ys and
 * types, in that order. Each list is trimmed and sized by its own item count, and a non-numeric
 * item throws NumberFormatException.
 */
package telnotro.stage;

import telnotro.storage.DataReader;

public final class SpawnRecord {
	public int delay;
	public int[] xs;
	public int[] ys;
	public int[] types;

	public final void load(DataReader reader) {

		int i = 0;
		delay = reader.readInt();
		String[] xsParts = reader.readString().trim().split(",");
		xs = new int[xsParts.length];
		for (int j = 0; j < xs.length; j++)
			xs[j] = Integer.valueOf(xsParts[j]);
		String[] ysParts = reader.readString().trim().split(",");
		ys = new int[ysParts.length];
		for (int j = 0; j < ys.length; j++)
			ys[j] = Integer.valueOf(ysParts[j]);
		String[] typesParts = reader.readString().trim().split(",");
		types = new int[typesParts.length];
		for (; i < types.length; i++)
			types[i] = Integer.valueOf(typesParts[i]);
	}
}
