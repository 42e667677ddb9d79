/*
 * Parses and prints inline markup tags of three kinds (restore, colour and font size). The kind is
 * chosen by the first character of the tag body, looked up in MARKERS, whose indices equal the
 * TYPE_ constants. parse lowercases the body, checks its syntax and returns null for unknown or
 * malformed input; toString rebuilds the angle-bracket form. New tags start as colour tags holding
 * the DEFAULT_ values, so an empty slot in a colour tag keeps the default.
 */
package telnotro.text;

import telnotro.graphics.TextRenderer;

/**
 * <p>
 * Title: telnotro.graphics.text
 * </p>
 * <p>
 * Description: 文本标签
 * </p>
 * 
 * <p>
 * 标签允许嵌入于文本中, 由一对标点符号开始和结束
 * </p>
 * 
 * <p>
 * 目前提供3种标签: 色彩标签, 字号标签, 恢复标签
 * </p>
 * 
 * 
 */
public final class TextTag {

	/**
	 * 标签的标志
	 */
	public static final char[] MARKERS = {
		
		'/', 'c', 'i',
		
	};

	/**
	 * 默认的颜色
	 */
	public static int DEFAULT_COLOR = 0xFFFFFFFF;

	/**
	 * 默认的描边颜色
	 */
	public static int DEFAULT_OUTLINE_COLOR = 0;

	/**
	 * 默认的描边方式
	 */
	public static byte DEFAULT_OUTLINE_MODE = 0;

	/**
	 * 颜色方案
	 */
	public static final byte TYPE_COLOR = 1;

	/**
	 * 恢复标记
	 */
	public static final byte TYPE_RESTORE = 0;

	/**
	 * 字号方案
	 */
	public static final byte TYPE_SIZE = 2;

	/**
	 * 检查指定的字符标志属于哪种标签
	 * 
	 * @param c 候选字符
	 * @return 该字符归属哪种标签(-1表示没有找到)
	 */
	public static int indexOfMarker(char c) {

		// Linear scan whose returned index doubles as a TYPE_ constant: 'c' returns 1 (TYPE_COLOR)
		// and 'x' returns -1.
		int i;

		for (i = 0; i < MARKERS.length; i++) {

			if (c == MARKERS[i]) {

				return i;
			}
		}

		i = -1;

		return i;
	}

	/**
	 * 从标签中构建标签对象
	 * 
	 * @param markup 标签<>
	 * @return 标签对象
	 */
	public static TextTag parse(String markup) {

		TextTag tag = null;

		try {

			tag = new TextTag();

			// Lowercasing lets "C=FF00" parse as a colour tag with the hex digits intact; an empty
			// body makes charAt(0) throw, and the catch block turns that into null.
			markup = markup.toLowerCase();

			// 先分析出标签类型
			char marker = markup.charAt(0);

			// 标签类型: 恢复/颜色/字号
			if (marker == MARKERS[TYPE_RESTORE]) {

				// A restore tag must be exactly "/c", so "/" alone or "/x" throws and the result
				// is null.
				tag.type = TYPE_RESTORE;

				// 恢复标签只有两个字符
				if (markup.length() != 2) {

					throw new Exception("syntax error: " + markup);
				}

				// 第二个字符必须是颜色标志
				if (markup.charAt(1) != TextTag.MARKERS[TextTag.TYPE_COLOR]) {

					throw new Exception("syntax error: " + markup);
				}

			} else if (marker == MARKERS[TYPE_COLOR]) {

				tag.type = TYPE_COLOR;

				// 首先分离出等号后面的值
				int pos = markup.indexOf('=');

				String value;

				if (pos >= 0) {

					value = markup.substring(pos + 1);

				} else {

					throw new Exception("syntax error: without '='");
				}

				// 再对值进行分割, 得到各个子值
				String[] vals = TextRenderer.splitCommas(value);

				// A null result from splitCommas, no parts, or more than three parts is a syntax
				// error.
				if (vals != null) {

					if (vals.length == 0 || vals.length > 3) {

						throw new Exception("syntax error: " + markup);
					}

				} else {

					throw new Exception("syntax error: " + markup);
				}

				// Each empty slot keeps its constructor default, so "c=,ff" leaves color at
				// DEFAULT_COLOR and sets outlineColor to 0xFF.
				if (vals[0].trim().length() > 0) {

					// 颜色
					tag.color = Long.valueOf(vals[0], 16).intValue();
				}

				if (vals.length > 1) {

					if (vals[1].trim().length() > 0) {

						// 描边颜色
						tag.outlineColor = Long.valueOf(vals[1], 16).intValue();
					}
				}

				if (vals.length > 2) {

					if (vals[2].trim().length() > 0) {

						// 描边方式
						tag.outlineMode = Byte.parseByte(vals[2]);
					}
				}

			} else if (marker == MARKERS[TYPE_SIZE]) {

				tag.type = TYPE_SIZE;

				// 首先分离出等号后面的值
				int pos = markup.indexOf('=');

				if (pos >= 0) {

					// For example "i=24" sets value to 24, while "i=" leaves value at 0 because
					// the constructor does not set it.
					markup = markup.substring(pos + 1);

				} else {

					throw new Exception("syntax error: without '='");
				}

				if (markup.trim().length() > 0) {

					// 字号大小
					tag.value = Integer.parseInt(markup);
				}

			} else {

				// An unknown first character returns null without printing a trace.
				tag = null;
			}

		} catch (Exception e) {

			// Every parse failure ends here and returns null, so callers see the same result for
			// malformed tags and unknown ones.
			e.printStackTrace();

			tag = null;
		}

		return tag;
	}

	/**
	 * 方案类型
	 */
	public byte type;

	/**
	 * 颜色
	 */
	public int color;

	/**
	 * 描边颜色
	 */
	public int outlineColor;

	/**
	 * 描边方式
	 */
	public byte outlineMode;

	/**
	 * 标量
	 */
	public int value;

	/**
	 * 默认构造方法
	 */
	public TextTag() {

		// The defaults are copied when the tag is built, so changing DEFAULT_COLOR later affects
		// only tags created afterwards.
		this.type = TYPE_COLOR;

		this.color = DEFAULT_COLOR;
		this.outlineColor = DEFAULT_OUTLINE_COLOR;
		this.outlineMode = DEFAULT_OUTLINE_MODE;
	}

	/**
	 * 提供打印方法
	 * 
	 * @return 标签的字符串表示
	 */
	@Override
	public final String toString() {

		// MARKERS[type] works because the type values 0 to 2 are indices. A default colour tag
		// prints "<c=ffffffff,0,0>", a restore tag prints "</c>" and a size-24 tag prints
		// "<i=24>"; each of these parses back to an equal tag.
		StringBuffer sb = new StringBuffer();

		sb.append('<');

		sb.append(MARKERS[this.type]);

		if (this.type == TYPE_RESTORE) {

			sb.append(MARKERS[TYPE_COLOR]);

		} else if (this.type == TYPE_COLOR) {

			sb.append('=');

			sb.append(Integer.toHexString(this.color));
			sb.append(',');
			sb.append(Integer.toHexString(this.outlineColor));
			sb.append(',');
			sb.append(this.outlineMode);

		} else if (this.type == TYPE_SIZE) {

			sb.append('=');

			sb.append(this.value);
		}

		sb.append('>');

		return sb.toString();
	}
}
