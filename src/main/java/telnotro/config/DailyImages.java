/*
 * Holds asset path strings, each built by putting DIR in front of a file name.
 */
package telnotro.config;

public final class DailyImages {

	/**
	 * DIR is not final, but it is joined into the other paths only once, during class
	 * initialization, so reassigning it later leaves them unchanged.
	 */
	public static String DIR = "image/daily_ui/";

	public static String ENTRY_CHARACTERS_1 = DIR + "Entry_characters_1.png";
	public static String ENTRY_CHARACTERS = DIR + "Entry_characters.png";
	public static String ENTRY_NUMBER = DIR + "Entry_number.png";
	public static String ENTRY_ICON1 = DIR + "Entry_icon1.png";
}
