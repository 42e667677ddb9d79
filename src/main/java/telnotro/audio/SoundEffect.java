/*
 * Plays short sound effects from the app assets through one static SoundPool shared by every
 * instance. Each asset path is loaded once and its sound id is cached, so later instances for the
 * same path reuse it until unload frees the id and drops the cache entry.
 */
package telnotro.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import telnotro.crossfire.GameData;
import telnotro.graphics.Graphics;

import java.util.HashMap;

public final class SoundEffect {

	private static HashMap soundCache = null;
	private static SoundPool soundPool;
	private int soundId;
	private boolean muted;

	public SoundEffect(String path) {

		try {
			ensurePool();

			if (soundCache.containsKey(path)) {
				soundId = ((Integer) soundCache.get(path)).intValue();
				muted = false;
			} else {
				AssetFileDescriptor fd = Graphics.getAssets().openFd(path);
				soundId = soundPool.load(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength(), 1);
				fd.close();
				muted = false;
				soundCache.put(path, soundId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void unload(String path) {
		ensurePool();
		if (soundCache.containsKey(path)) {
			int id = ((Integer) soundCache.get(path)).intValue();
			soundPool.unload(id);
			soundCache.remove(path);
		}
	}

	/**
	 * Lazily creates the pool and the cache, so any static entry point works first; the pool is
	 * capped at 30 simultaneous streams on the music stream.
	 */
	private static void ensurePool() {
		if (soundPool == null) {
			soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
		}
		if (soundCache == null) {
			soundCache = new HashMap();
		}
	}

	public final void play() {

		if (muted) {
			return;
		}

		if (GameData.audioOn == 0) {
			return;
		}

		if (muted) {
			return;
		}

		soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
	}
}
