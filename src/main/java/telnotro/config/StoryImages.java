/*
 * Holds one non-final static directory prefix for image asset paths.
 */
package telnotro.config;

public final class StoryImages {

	public static String DIR = "image/story_ui/";
}
