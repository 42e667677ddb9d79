/*
 * Plays one looping background track from the app assets through a single static MediaPlayer. load
 * swaps the track by releasing any previous player and preparing a new one, so load must come
 * before play. play then starts the track with looping on. GameData.audioOn set to 0 silences play
 * only.
 */
package telnotro.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import telnotro.crossfire.GameData;
import telnotro.graphics.Graphics;

public abstract class MusicPlayer {

	private static MediaPlayer player;
	private static int state = 0;
	private static String playingPath = "";
	private static String requestedPath = "";

	public static void play() {
		if (GameData.audioOn == 0) {
			return;
		}

		if (player == null) {
			return;
		}

		if (!player.isLooping()) {
			player.setLooping(true);
		}

		if (!player.isPlaying()) {
			player.start();
			playingPath = requestedPath;
		}
	}

	public static void load(String path) {

		// Asking again for the path already requested leaves the current player untouched.
		if (path.compareTo(requestedPath) == 0) {
			return;
		}

		state = 0;

		if (path.equals(playingPath)) {
			return;
		}

		requestedPath = path;

		try {

			// The old player is stopped and released before a new one is made, so at most one
			// MediaPlayer is held; any failure below is only printed.
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				playingPath = "";
				player = null;
			}
			
			AssetFileDescriptor fd = Graphics.getAssets().openFd(path);
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepare();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public static void pauseTrack() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
}
