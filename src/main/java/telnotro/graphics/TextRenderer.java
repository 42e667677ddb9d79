/*
 * Wraps one anti-aliased Paint at a fixed text size to measure and draw text on a Canvas. All
 * drawing ends in drawTextAligned, which turns a bit mask into a baseline shift and a Paint
 * alignment; the wrapped, outlined, shadowed and alpha variants draw the same text several times
 * at offsets or with altered colors. The shared Paint keeps the color and alignment of the last
 * draw.
 */
package telnotro.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public final class TextRenderer {
   private Paint paint;
   private int textSize;
   private Paint.FontMetricsInt fm;
   private int lineHeight;
   private int lineSpacing = 0;

   public TextRenderer(int fontsize) {
      this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.textSize = fontsize;
      this.paint.setTextSize((float)this.textSize);
      this.fm = this.paint.getFontMetricsInt();
      // Ascent is negative, so ascent -12 and descent 4 give a line height of 16.
      this.lineHeight = (int)Math.ceil((double)(this.fm.descent - this.fm.ascent));
   }

   public final float measureChar(char c) {
      return this.paint.measureText(new char[]{c}, 0, 1);
   }

   /**
    * Vertical bits: 16 treats y as the top, 32 as the bottom, 2 as the middle, none as the
    * baseline; horizontal bits: 1 centers, 8 right-aligns, otherwise left. The first matching bit
    * wins.
    */
   private void drawTextAligned(Canvas canvas, String text, float x, float y, int color, int mask) {
      if(mask == 0) {
         // 20 sets bit 16 and bit 4; bit 4 is never tested, so the default is top and left.
         mask = 20;
      }

      if((mask & 16) != 0) {
         // Subtracting the negative ascent lowers the baseline: y 10 with ascent -12 draws at
         // baseline 22.
         y -= (float)this.fm.ascent;
      } else if((mask & 32) != 0) {
         y -= (float)this.fm.descent;
      } else if((mask & 2) != 0) {
         // Integer average, e.g. ascent -12 and descent 4 move y down by 4.
         y -= (float)((this.fm.ascent + this.fm.descent) / 2);
      }

      if((mask & 1) != 0) {
         this.paint.setTextAlign(Paint.Align.CENTER);
      } else if((mask & 8) != 0) {
         this.paint.setTextAlign(Paint.Align.RIGHT);
      } else {
         this.paint.setTextAlign(Paint.Align.LEFT);
      }

      this.paint.setColor(color);
      canvas.drawText(text, x, y, this.paint);
   }

   public final int getLineHeight() {
      return this.lineHeight;
   }

   public final int measureText(String text) {
      return (int)this.paint.measureText(text);
   }

   public final void drawText(Canvas canvas, String text, float x, float y, int color) {
      this.drawTextAligned(canvas, text, x, y, color, 0);
   }

   /**
    * Mode 1 draws the outline color one pixel off in four directions, mode 2 a single copy at
    * +1,+1, other modes neither; the main color goes last so it sits on top.
    */
   public final void drawOutlinedText(Canvas canvas, String text, float x, float y, int color, int outlineColor, byte mode) {
      if(mode == 1) {
         this.drawText(canvas, text, x, y - 1.0F, outlineColor);
         this.drawText(canvas, text, x, y + 1.0F, outlineColor);
         this.drawText(canvas, text, x - 1.0F, y, outlineColor);
         this.drawText(canvas, text, x + 1.0F, y, outlineColor);
      } else if(mode == 2) {
         this.drawText(canvas, text, x + 1.0F, y + 1.0F, outlineColor);
      }

      this.drawText(canvas, text, x, y, color);
   }

   /**
    * Splits at newlines and stacks lines downward by lineHeight plus lineSpacing; a line wider
    * than the huge limit is cut into the longest prefixes that fit, each on its own row.
    */
   private void drawWrappedText(Canvas canvas, String text, int x, int y, int color, int mask) {
      String[] lines = text.split("\n");
      int currentHeight = 0;
      this.paint.setColor(color);

      for(int i = 0; i < lines.length; ++i) {
         if(this.paint.measureText(lines[i]) > 2.14748365E9F) {
            while(lines[i].length() > 0) {
               int end;
               for(end = 0; end + 1 <= lines[i].length() && this.paint.measureText(lines[i].substring(0, end + 1)) < 2.14748365E9F; ++end) {
                  ;
               }

               this.drawTextAligned(canvas, lines[i].substring(0, end), (float)x, (float)(y + currentHeight), color, mask);
               currentHeight += this.lineHeight + this.lineSpacing;
               if(end >= lines[i].length()) {
                  lines[i] = "";
               } else {
                  lines[i] = lines[i].substring(end, lines[i].length());
               }
            }
         } else {
            this.drawTextAligned(canvas, lines[i], (float)x, (float)(y + currentHeight), color, mask);
            currentHeight += this.lineHeight + this.lineSpacing;
         }
      }

   }

   /**
    * Tight pixel bounds of this text, usually smaller than getLineHeight.
    */
   public final int getTextHeight(String text) {
      Rect bounds = new Rect();
      this.paint.getTextBounds(text, 0, text.length(), bounds);
      return bounds.height();
   }

   /**
    * Splits at ',' (char code 44) keeping empty pieces, so "a,,b," gives a, empty, b and a
    * trailing empty piece; empty input returns null rather than an array.
    */
   public static String[] splitCommas(String text) {
      String[] ret = null;
      if(text.length() != 0) {
         Vector pieces = new Vector();
         int i = 0;

         int j;
         while((j = text.indexOf(44, i)) != -1) {
            pieces.addElement(text.substring(i, j));
            i = j + 1;
         }

         pieces.addElement(text.substring(i));
         ret = new String[pieces.size()];
         pieces.copyInto(ret);
      }

      return ret;
   }

   /**
    * Draws the shadow color at the eight positions one pixel around (0, y), then the text there,
    * forming a halo; both colors take the given opacity in place of their own alpha, and x stays 0
    * so the mask sets horizontal placement.
    */
   public final void drawShadowedText(Canvas canvas, String text, int y, int opacity, int color, int shadow, int mask) {
      int textcol = Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color));
      int shadowcol = Color.argb(opacity, Color.red(shadow), Color.green(shadow), Color.blue(shadow));
      this.drawWrappedText(canvas, text, -1, y - 1, shadowcol, mask);
      this.drawWrappedText(canvas, text, -1, y, shadowcol, mask);
      this.drawWrappedText(canvas, text, -1, y + 1, shadowcol, mask);
      this.drawWrappedText(canvas, text, 0, y - 1, shadowcol, mask);
      this.drawWrappedText(canvas, text, 0, y + 1, shadowcol, mask);
      this.drawWrappedText(canvas, text, 1, y - 1, shadowcol, mask);
      this.drawWrappedText(canvas, text, 1, y, shadowcol, mask);
      this.drawWrappedText(canvas, text, 1, y + 1, shadowcol, mask);
      this.drawWrappedText(canvas, text, 0, y, textcol, mask);
   }

   public final void drawTextWithAlpha(Canvas canvas, String text, int x, int y, int color, int opacity, int mask) {
      color = Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color));
      this.drawWrappedText(canvas, text, x, y, color, mask);
   }

   public final float measureTextWidth(String text) {
      return this.paint.measureText(text);
   }
}
