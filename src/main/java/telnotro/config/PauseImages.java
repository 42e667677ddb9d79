/*
 * Holds non-final static asset path strings that all point into one image directory.
 */
package telnotro.config;

public final class PauseImages {

	public static String STOP_DI = "image/pause_ui/stop_di.png";
	public static String STOP_NIU1 = "image/pause_ui/stop_niu1.png";
	public static String STOP_NIU2 = "image/pause_ui/stop_niu2.png";
	public static String STOP_ZI = "image/pause_ui/stop_zi.png";
	public static String STOP_ZI1 = "image/pause_ui/stop_zi1.png";
	public static String STOP_ZI2 = "image/pause_ui/stop_zi2.png";
	public static String STOP_ZI4 = "image/pause_ui/stop_zi4.png";
	/**
	 * BUTTON_BG copies the value of STOP_NIU1 during class initialization, so reassigning
	 * STOP_NIU1 later does not change it.
	 */
	public static String BUTTON_BG = STOP_NIU1;
}
