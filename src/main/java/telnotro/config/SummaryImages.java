/*
 * Holds fifteen non-final static asset path strings, all in one directory, which callers read and
 * can reassign at runtime. Fourteen of them name PNG files.
 */
package telnotro.config;

public final class SummaryImages {

	public static String NEXT_BTN = "image/summary_ui/jiesuan_jixu.png";
	public static String FRAME = "image/summary_ui/jiesuan_kuang.png";
	public static String MISSION_DONE = "image/summary_ui/jiesuan_renwudacheng.png";
	public static String NUMBER_1 = "image/summary_ui/jiesuan_shuzi1.png";
	public static String ICON = "image/summary_ui/jiesuan_tubiao.png";
	public static String ICON_1 = "image/summary_ui/jiesuan_tubiao1.png";
	/**
	 * Unlike the other fields, this path ends in ".am" and sits beside the PNG path of the same
	 * base name.
	 */
	public static String STAR_AM = "image/summary_ui/jiesuan_xing.am";
	public static String STAR = "image/summary_ui/jiesuan_xing.png";
	public static String TEXT_1 = "image/summary_ui/jiesuan_zi1.png";
	public static String TEXT_2 = "image/summary_ui/jiesuan_zi2.png";
	public static String RETRY_BTN = "image/summary_ui/shibai_chongshi2.png";
	public static String FAIL_BASE = "image/summary_ui/shibai_jidi2.png";
	public static String FAIL_FRAME = "image/summary_ui/shibai_kuang.png";
	public static String FAIL_ICON = "image/summary_ui/shibai_tubiao.png";
	public static String FAIL_TEXT = "image/summary_ui/shibai_zi.png";
}
