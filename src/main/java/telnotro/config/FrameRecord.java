package telnotro.config;

import telnotro.storage.DataReader;

public final class FrameRecord {

	public int type;
	public int[] xs;
	public int[] ys;
	public int[] zs;

	public final void load(DataReader r) {
		this.type = r.readInt();
		String[] arr0 = r.readString().trim().split(",");
		this.xs = new int[arr0.length];
		for (int i = 0; i < this.xs.length; ++i) {
			this.xs[i] = Integer.valueOf(arr0[i]).intValue();
		}
		String[] arr1 = r.readString().trim().split(",");
		this.ys = new int[arr1.length];
		for (int i = 0; i < this.ys.length; ++i) {
			this.ys[i] = Integer.valueOf(arr1[i]).intValue();
		}
		String[] arr2 = r.readString().trim().split(",");
		this.zs = new int[arr2.length];
		for (int i = 0; i < this.zs.length; ++i) {
			this.zs[i] = Integer.valueOf(arr2[i]).intValue();
		}
	}
}
