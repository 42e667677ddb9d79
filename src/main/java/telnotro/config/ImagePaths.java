/*
 * Exposes a static final array of three image paths, whose elements can still be reassigned.
 */
package telnotro.config;

public final class ImagePaths {

	public static final String[] IMAGE_FILES = {

"image/ach_ui/chengjiu_tubiao2.png",
"image/ach_ui/chengjiu_tubiao3.png",
"image/ach_ui/chengjiu_tubiao4.png",

	};
}
