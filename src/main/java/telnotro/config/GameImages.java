/*
 * Holds four non-final static asset path strings that point into one image directory.
 */
package telnotro.config;

public final class GameImages {

	public static String CLIP_1 = "image/game_ui/game_clip_1.png";
	public static String CLIP_2 = "image/game_ui/game_clip_2.png";
	public static String CLIP_3 = "image/game_ui/game_clip_3.png";
	public static String CLIP_4 = "image/game_ui/game_clip_4.png";
}
