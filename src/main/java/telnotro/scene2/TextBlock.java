/*
 * Draws multi-line text as a sprite: the text is split on newlines, the widest line sets the
 * width, and each line is drawn at a vertical offset chosen by the alignment. Line spacing is the
 * renderer's text height plus lineGap, and the node's alpha scales text opacity.
 */
package telnotro.scene2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import telnotro.graphics.TextRenderer;

import java.util.Vector;

public final class TextBlock extends Sprite {

	TextRenderer renderer;
	int textColor;
	int lineHeight;
	int lineGap;
	public byte align;
	private int alignOffset;
	private byte drawMode;
	int shadowColor;
	int textAnchor;
	String[] lines;
	int maxWidth;
	String text;
	int wrapWidth;

	public TextBlock(String text, int textSize) {

		this(text, textSize, 20);

	}

	public TextBlock(String text, int textSize, int textAnchor) {

		drawMode = 0;
		align = 0;
		textColor = Color.WHITE;
		shadowColor = Color.BLACK;
		renderer = new TextRenderer(textSize);
		this.textAnchor = textAnchor;
		this.text = text;
		lines = text.split("\n");
		maxWidth = 0;
		// Width is the widest line as measured by the renderer, not the width field, and getWidth
		// returns it.
		for (int i = 0; i < lines.length; i++) {
			if (renderer.measureText(lines[i]) > maxWidth)
				maxWidth = renderer.measureText(lines[i]);
		}
		lineHeight = renderer.getTextHeight(text);

		if (wrapWidth > 0) {
			wrapWidth = wrapWidth;
			if (wrapWidth < maxWidth) {
				maxWidth = wrapWidth;
				Vector vector = new Vector();
				for (int i = 0; i < lines.length; i++) {
					String s1 = lines[i];
					if (renderer.measureText(s1) > wrapWidth) {
						while (s1.length() > 0) {
							// longest prefix that still fits the wrap width
							int end = 0;
							do {
								if (end + 1 > s1.length()) {
									break;
								}
								if (renderer.measureText(s1.substring(0, end + 1)) < wrapWidth) {
									end++;
								} else {
									break;
								}
							} while (true);
							vector.addElement(s1.substring(0, end));
							s1 = end >= s1.length() ? "" : s1.substring(end, s1.length());
						}

					} else {
						vector.addElement(s1);
					}
				}

				lines = new String[vector.size()];
				for (int i = 0; i < vector.size(); i++)
					lines[i] = (String) vector.elementAt(i);
			}
			setAlign(align);
		} else {
			setAlign(align);
		}

		setAlign(align);
	}

	private int getLineCount() {
		return ((lines != null) ? lines.length : 0);
	}

	/**
	 * Mode 1 puts the first line at 0, mode 0 centers the block on 0, and mode 2 puts the last
	 * line at 0; other values keep the previous offset. With 3 lines of height 20 and no gap, mode
	 * 0 gives -20 and mode 2 gives -40.
	 */
	public final void setAlign(byte align) {
		this.align = align;

		if (align == 1) {
			alignOffset = 0;
		} else if (align == 0) {
			alignOffset = (int) (-(float) (getLineCount() - 1) * 1.0F / 2.0F * (lineHeight + lineGap));
		} else if (align == 2) {
			alignOffset = -getHeight() + lineHeight;
		}
	}

	/**
	 * Tint changes the text color instead of installing a color filter.
	 */
	@Override
	public final void setTint(int color) {
		textColor = color;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {

		// Mode 0 draws plain text, mode 1 uses the renderer's shadowed draw, and mode 2 draws the
		// text and then the shadow color one pixel right and down; alpha 0.5 becomes 127 out of
		// 255.
		for (int i = 0; i < lines.length; i++) {
			if (drawMode == 0 || drawMode == 2)
				renderer.drawTextWithAlpha(canvas, lines[i], 0, alignOffset
						+ (lineHeight + lineGap) * i, textColor, (int) (255f * alpha),textAnchor);

			if (drawMode == 2)
				renderer.drawTextWithAlpha(canvas, lines[i], 1, alignOffset + (lineHeight + lineGap) * i + 1,
						shadowColor, (int) (255f * alpha),textAnchor);

			if (drawMode == 1)
				renderer.drawShadowedText(canvas, lines[i], alignOffset + (lineHeight + lineGap) * i, (int) (255f * alpha),
						 textColor, shadowColor,textAnchor);

		}

	}

	@Override
	public final void drawTree(Canvas canvas, Paint paint) {
		super.drawTree(canvas, paint);
	}

	@Override
	public final int getWidth() {
		return maxWidth;
	}

	@Override
	public final int getHeight() {
		// With 3 lines of height 20 and a gap of 4, the height is 68.
		int cx = getLineCount() * lineHeight;
		cx += ((getLineCount() > 0) ? ((getLineCount() - 1) * lineGap) : 0);
		return cx;
	}

}
