/*
 * Reads one frame record from a DataReader: an int type, then three strings of comma-separated
 * integers parsed into xs, ys and zs.
 */
package telnotro.config;

import telnotro.storage.DataReader;

public final class FrameRecord {

	public int type;
	public int[] xs;
	public int[] ys;
	public int[] zs;

	/**
	 * Reads happen in a fixed order: int, then three strings; for example "3,4" gives {3, 4},
	 * while a blank entry such as "1,,2" makes Integer.valueOf throw after the earlier arrays are
	 * already set.
	 */
	public final void load(DataReader r) {
		this.type = r.readInt();
		String[] xParts = r.readString().trim().split(",");
		this.xs = new int[xParts.length];
		for (int i = 0; i < this.xs.length; ++i) {
			this.xs[i] = Integer.valueOf(xParts[i]).intValue();
		}
		String[] yParts = r.readString().trim().split(",");
		this.ys = new int[yParts.length];
		for (int i = 0; i < this.ys.length; ++i) {
			this.ys[i] = Integer.valueOf(yParts[i]).intValue();
		}
		String[] zParts = r.readString().trim().split(",");
		this.zs = new int[zParts.length];
		for (int i = 0; i < this.zs.length; ++i) {
			this.zs[i] = Integer.valueOf(zParts[i]).intValue();
		}
	}
}
