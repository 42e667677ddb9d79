/*
 * Reads a big-endian binary file opened through Graphics.openStream: a header of int version, UTF
 * title and int entry count, then values the caller reads in order. open returns null when the
 * file is missing or the header cannot be read.
 */
package telnotro.storage;

import android.util.Log;

import telnotro.graphics.Graphics;

import java.io.DataInputStream;

public final class DataReader {
	private int version;
	private String title, error;
	private int count;

	private DataInputStream stream;

	public static DataReader open(String fname) {
		DataReader reader = new DataReader();
		if (!reader.loadHeader(fname)) {
			return null;
		}
		return reader;
	}

	private boolean loadHeader(String fname) {
		stream = Graphics.openStream(fname);
		if (stream == null) {
			error = "File not found";
			return false;
		}
		try {
			version = stream.readInt();
			title = stream.readUTF();
			count = stream.readInt();
			error = null;
			return true;
		} catch (Exception e) {
			Log.e("XDReader", "error while read file");
			return false;
		}
	}

	public final void close() {
		try {
			stream.close();
		} catch (Exception ex) {
		} finally {
			// With stream null, later reads fail inside their try and return defaults.
			stream = null;
		}
	}

	/**
	 * Each read swallows exceptions and returns a default (0, 0.0 or an empty string), so reading
	 * past the end or after close never throws.
	 */
	public final int readInt() {
		int ret = 0;
		try {
			ret = stream.readInt();
		} catch (Exception exception) {
		}
		return ret;
	}

	public final float readFloat() {
		float ret = 0.0F;
		try {
			ret = stream.readFloat();
		} catch (Exception exception) {
		}
		return ret;
	}

	public final String readString() {
		String ret = "";
		try {
			ret = stream.readUTF();
		} catch (Exception exception) {
		}
		return ret;
	}

	public final byte readByte() {
		byte ret = 0;
		try {
			ret = stream.readByte();
		} catch (Exception exception) {
		}
		return ret;
	}

	public final int getCount() {
		return count;
	}
}
