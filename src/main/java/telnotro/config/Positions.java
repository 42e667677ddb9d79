/*
 * Holds fixed integer coordinate tables, float pair tables and image path strings. The arrays are
 * static final references, but their inner elements can still be written. The last three String
 * fields copy the values of other fields at class initialization, so reassigning the sources later
 * does not update them.
 */
package telnotro.config;

public final class Positions {

	/**
	 * Sixteen integer {x, y} pairs.
	 */
	public static final int[][] POINTS_A = {

{95,372},
{127,230},
{273,115},
{425,183},
{322,320},
{515,351},
{597,207},
{733,91},
{893,172},
{1006,73},
{1119,152},
{1280,100},
{1411,179},
{1493,287},
{1608,198},
{1500,94},

	};

	/**
	 * Sixteen integer pairs, like POINTS_A.
	 */
	public static final int[][] POINTS_B = {

{728,360},
{906,350},
{1018,228},
{1097,374},
{1199,296},
{1401,322},
{1612,360},
{1788,163},
{1886,317},
{1993,110},
{2200,231},
{2059,364},
{2313,354},
{2425,268},
{2311,91},
{2504,128},

	};

	/**
	 * Fifteen float pairs, one fewer than the sixteen in POINTS_A; code that indexes both tables
	 * together must stay within this length.
	 */
	public static final float[][] OFFSETS_A = {

{-77.5f,0.548f},
{-37.2f,0.6661f},
{24f,0.5994f},
{127f,0.6031f},
{9f,0.7051f},
{-60f,0.5974f},
{-39f,0.6369f},
{27f,0.6345f},
{-41f,0.5402f},
{35f,0.4935f},
{-18f,0.6079f},
{31f,0.5561f},
{53f,0.4902f},
{-37f,0.5153f},
{-135f,0.5305f},

	};

	/**
	 * Sixteen float pairs, the same count as POINTS_B.
	 */
	public static final float[][] OFFSETS_B = {

{3.53f,0.7319f},
{-3.7f,0.6378f},
{-47.24f,0.6098f},
{62.25f,0.6099f},
{-34.27f,0.4456f},
{8.06f,0.7287f},
{11.65f,0.7685f},
{-49.53f,0.9574f},
{58.37f,0.6646f},
{-63.34f,0.8329f},
{30.07f,0.8484f},
{137.18f,0.6716f},
{-0.67f,0.901f},
{-40.2f,0.5215f},
{-123.62f,0.7412f},
{10.61f,0.7011f},

	};

	public static String BTN_BLUE = "image/common/btn_bg_blue.png";
	public static String BTN_YELLOW = "image/common/btn_bg_yellow.png";
	public static String BTN_GREEN = "image/common/btn_bg_green.png";
	public static String HOME_JIDI = "image/home_ui/jidi_1.png";
	public static String JIFEIDIAN_DI = "image/common/jifeidian_di2.png";
	/**
	 * These three fields hold copies of the other fields' values, taken at class initialization.
	 */
	public static String MENU_BUTTON_IMAGE = HOME_JIDI;
	public static String START_BUTTON_IMAGE = BTN_YELLOW;
	public static String BACK_BUTTON_IMAGE = BTN_BLUE;
}
