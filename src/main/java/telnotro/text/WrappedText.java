/*
 * Lays out text containing inline tags into lines, wrapping by measured width, and draws them.
 * layoutText walks the string once and keeps a stack of active colour tags. Each line is a Vector
 * that starts with the tag active at its start, followed by TextTag entries and String runs. draw
 * replays those entries, using the last colour tag for fill and outline, and moves x by each run's
 * measured width. setText runs layout again; size tags are parsed but skipped.
 */
package telnotro.text;

import android.graphics.Canvas;

import telnotro.graphics.TextRenderer;

import java.util.Stack;
import java.util.Vector;

/**
 * <p>
 * Title: telnotro.graphics.text
 * </p>
 * <p>
 * Description: 含标签和自动折行的文本
 * </p>
 * 
 * 
 */
public final class WrappedText {

	/**
	 * 最大宽度
	 */
	protected int maxWidth;

	/**
	 * 自动折行开启
	 */
	protected boolean wrapEnabled;

	/**
	 * 字体
	 */
	protected TextRenderer metrics;

	/**
	 * 默认的标签
	 */
	protected TextTag defaultTag;

	/**
	 * 文本行
	 */
	protected Vector lines;

	/**
	 * 定义含标签和自动折行的文本
	 * 
	 * @param text 文本, 可以包含各种标签以及换行符
	 * @param maxWidth 最大宽度, 大于0表示启用自动折行
	 * @param metrics 字形库
	 */
	public WrappedText(String text, int maxWidth, TextRenderer metrics) {

		// 首先决定是否自动折行
		if (maxWidth <= 0) {

			// When maxWidth is 0 or less, wrapping is off and the field stays 0.
			this.wrapEnabled = false;

		} else {

			this.maxWidth = maxWidth;

			this.wrapEnabled = true;
		}

		this.metrics = metrics;

		// 默认的标签
		this.defaultTag = null;

		this.lines = new Vector();

		// 生成各行
		this.layoutText(text);
	}

	/**
	 * 生成各行
	 * 
	 * @param str 文本
	 */
	private void layoutText(String str) {

		// The stack bottom is the default tag; a restore tag pops but never below it, so an
		// unmatched "</c>" keeps the default colour.
		Stack tags = new Stack();

		// 初始化默认的标签对象
		if (this.defaultTag == null) {

			this.defaultTag = new TextTag();
		}

		tags.push(this.defaultTag);

		this.lines.removeAllElements();

		boolean newLine = true;

		// 行宽
		int lineWidth = 0;

		// 一行的内容
		Vector line = null;

		// 要抛入下一行的字符
		Character nextChar = null;

		// 用作临时缓冲
		StringBuffer buf = null;

		// pos runs up to str.length() inclusive so that a final pass flushes buf; each branch
		// advances pos itself.
		loop1: for (int pos = 0; pos <= str.length();) {

			// 换行
			if (newLine) {

				lineWidth = 0;

				line = new Vector();

				// 标签
				line.addElement(tags.peek());

				buf = new StringBuffer();

				// 如果上一行有余的字符, 则先将其放入缓冲区中
				// 因为行宽为0, 不用计较
				if (nextChar != null) {

					if (nextChar instanceof Character) {

						buf.append(nextChar.charValue());
					}

					nextChar = null;
				}

				// The line is stored at once, and later addElement calls fill it through the same
				// reference.
				this.lines.addElement(line);

				newLine = false;
			}

			char c;

			// 结尾
			if (pos == str.length()) {

				// buf is flushed even when empty, so text ending in '\n' or a tag gives a last
				// element of "".
				line.addElement(buf.toString());

				break loop1;
			}

			c = str.charAt(pos);

			// 是否按普通字符处理
			boolean jump = false;

			// 换行符
			if (c == '\n') {

				// The newline itself is not stored; it only closes the current run and opens a new
				// line.
				if (buf.length() > 0) {

					line.addElement(buf.toString());
				}

				pos++;

				newLine = true;

			} else if (c == '<') {

				// '<' counts as literal text when it is the last character, when the next
				// character is not a marker, or, further on, when no '>' follows or parse returns
				// null.
				if (pos + 1 >= str.length() || TextTag.indexOfMarker(str.charAt(pos + 1)) < 0) {

					jump = true;

				} else {

					TextTag tag = null;

					int tagEnd = str.indexOf('>', pos);

					if (tagEnd >= 0) {

						// 标签主体
						String markup = str.substring(pos + 1, tagEnd);

						// 构建标签
						tag = TextTag.parse(markup);
					}

					// 有效的标签
					if (tag != null) {

						// 基本方案
						if (tag.type == TextTag.TYPE_RESTORE) {

							if (buf.length() > 0) {

								// The run is stored and its width is added before the tag changes,
								// because later characters are measured as lineWidth plus the buf
								// width.
								line.addElement(buf.toString());

								lineWidth += this.metrics.measureText(buf
										.toString());

								buf = new StringBuffer();
							}

							// 恢复到上一层标签, 本行附带该标签
							if (tags.size() > 1) {

								tags.pop();
							}

							// 标签
							line.addElement(tags.peek());

							// The tag revealed by the pop goes onto the line so that draw switches
							// back to that colour.
							pos = tagEnd + 1;

							jump = false;

						} else if (tag.type == TextTag.TYPE_COLOR) {

							if (buf.length() > 0) {

								line.addElement(buf.toString());

								lineWidth += this.metrics.measureText(buf
										.toString());

								buf = new StringBuffer();
							}

							// 将标签压入新层, 本行附带这个标签
							line.addElement(tags.push(tag));

							pos = tagEnd + 1;

							jump = false;

						} else {

							// 字号标签在此不处理, 跳过
							pos = tagEnd + 1;
						}

					} else {

						jump = true;
					}
				}

			} else {

				jump = true;
			}

			if (jump) {

				// Width if c is added: for example, with maxWidth 100, lineWidth 60, buf 30 and c
				// 15, the total is 105, so c moves to the next line.
				int newWidth = (int) (lineWidth
						+ this.metrics.measureText(buf.toString()) + this.metrics
						.measureChar(c));

				// 需要折行
				if (this.wrapEnabled && newWidth > this.maxWidth) {

					if (buf.length() > 0) {

						line.addElement(buf.toString());
					}

					newLine = true;

					// The carried character opens the next buffer without a width check, so a
					// character wider than maxWidth is still placed and layout moves on; breaks
					// happen at any character, not at word boundaries.
					nextChar = new Character(c);

				} else {

					buf = buf.append(c);

					// After the last character the run is flushed here and the loop exits; if that
					// character wrapped instead, the next pass opens a line and the end branch
					// flushes it.
					if (pos == str.length() - 1) {

						line.addElement(buf.toString());

						break loop1;
					}
				}

				pos++;
			}
		}
	}

	/**
	 * 按照设定绘制文本
	 * 
	 * @param c 画布
	 */
	public final void draw(Canvas c) {

		for (int i = 0; i < this.lines.size(); i++) {

			Vector line = (Vector) this.lines.elementAt(i);

			// 该行的纵坐标
			float y = 0 + this.metrics.getLineHeight() * i;

			float x = 0;

			// The line's first element is the colour tag active at its start, so a colour
			// continues across wrapped lines even though prev is reset here.
			TextTag prev = new TextTag();

			for (int k = 0; k < line.size(); k++) {

				Object obj = line.elementAt(k);

				if (obj instanceof TextTag) {

					TextTag tag = (TextTag) obj;

					if (tag.type == TextTag.TYPE_COLOR) {

						prev = tag;
					}

				} else if (obj instanceof String) {

					String s = (String) obj;

					this.metrics.drawOutlinedText(c, s, x, y, prev.color,
							prev.outlineColor, prev.outlineMode);

					// x moves forward by each run's width, so runs in different colours sit side
					// by side.
					x += (float) this.metrics.measureText(s);
				}
			}
		}
	}

	/**
	 * 更新内容
	 * 
	 * @param text 文本
	 */
	public final void setText(String text) {

		// Only the lines are rebuilt; maxWidth, metrics and defaultTag are kept.
		if (this.lines != null) {

			this.lines.removeAllElements();
		}

		// 生成各行
		this.layoutText(text);
	}
}
