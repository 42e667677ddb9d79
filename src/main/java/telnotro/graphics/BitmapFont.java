/*
 * Draws a string with a bitmap font into one sprite image. The font strip from BitmapCache is cut
 * into equal-width glyph slices, and each text change redraws the matching glyphs side by side
 * into a new bitmap that is handed to Sprite.setBitmap. Characters map to glyphs by subtracting a
 * fixed first character code, and characters outside the glyph range are skipped.
 */
package telnotro.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import telnotro.scene2.Sprite;

public final class BitmapFont extends Sprite {
   private Bitmap[] glyphs = null;
   private float glyphWidth;
   private float glyphHeight;
   private int firstChar;
   private String text = "";
   private int glyphCount;

   public BitmapFont(String path, String text, int glyphCount) {
      super();
      Bitmap fontTexture = BitmapCache.getInstance().load(path);
      this.glyphCount = glyphCount;
      this.text = text;
      // Cell width is the strip width over the glyph count, e.g. a 200-pixel strip with 10 glyphs
      // gives 20-pixel cells.
      this.glyphWidth = (float)fontTexture.getWidth() / (float)this.glyphCount;
      this.glyphHeight = (float)fontTexture.getHeight();
      this.firstChar = 48;
      this.splitGlyphs(fontTexture, glyphCount);
      this.renderText();
   }

   private void splitGlyphs(Bitmap image, int count) {
      this.glyphs = new Bitmap[count];

      for(int i = 0; i < count; ++i) {
         // Slices start at the truncated cell width times i, so a 205-pixel strip of 10 glyphs
         // uses 20-pixel cells and leaves the last 5 pixels unused.
         this.glyphs[i] = Bitmap.createBitmap(image, (int)this.glyphWidth * i, 0, (int)this.glyphWidth, (int)this.glyphHeight);
      }

   }

   private void renderText() {
      // Width is reserved for every character, including skipped ones, and is at least 1 so an
      // empty string still produces a valid bitmap.
      int imagewidth = Math.max(1, (int)((float)this.text.length() * this.glyphWidth));
      Bitmap image = Bitmap.createBitmap(imagewidth, (int)this.glyphHeight, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(image);
      int currentoffset = 0;

      for(int charIndex = 0; charIndex < this.text.length(); ++charIndex) {
         // Only drawn glyphs advance currentoffset, so skipped characters add blank space at the
         // right end instead of gaps between glyphs.
         int glyph = this.text.charAt(charIndex) - this.firstChar;
         if(glyph < this.glyphs.length && glyph >= 0) {
            float f = this.glyphWidth * (float)currentoffset;
            c.drawBitmap(this.glyphs[glyph], f, 0.0F, null);
            ++currentoffset;
         }
      }

      super.setBitmap(image);
   }

   /**
    * Treats the given image as a new glyph strip: glyphs are re-sliced and the text redrawn, and
    * only renderText passes a bitmap on to the parent.
    */
   @Override
   public final void setBitmap(Bitmap image) {
      this.glyphWidth = (float)image.getWidth() / (float)this.glyphCount;
      this.glyphHeight = (float)image.getHeight();
      this.splitGlyphs(image, this.glyphCount);
      this.renderText();
   }

   /**
    * Equal text skips the redraw; a null argument throws NullPointerException.
    */
   public final void setText(String text) {
      if(!text.equals(this.text)) {
         this.text = text;
         this.renderText();
      }
   }
}
