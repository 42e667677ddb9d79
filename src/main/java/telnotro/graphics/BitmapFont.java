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
      this.glyphWidth = (float)fontTexture.getWidth() / (float)this.glyphCount;
      this.glyphHeight = (float)fontTexture.getHeight();
      this.firstChar = 48;
      this.splitGlyphs(fontTexture, glyphCount);
      this.activate();
   }

   private void splitGlyphs(Bitmap image, int count) {
      this.glyphs = new Bitmap[count];

      for(int i = 0; i < count; ++i) {
         this.glyphs[i] = Bitmap.createBitmap(image, (int)this.glyphWidth * i, 0, (int)this.glyphWidth, (int)this.glyphHeight);
      }

   }

   private void activate() {
      int imagewidth = Math.max(1, (int)((float)this.text.length() * this.glyphWidth));
      Bitmap image = Bitmap.createBitmap(imagewidth, (int)this.glyphHeight, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(image);
      int currentoffset = 0;

      for(int imageoffset = 0; imageoffset < this.text.length(); ++imageoffset) {
         int i = this.text.charAt(imageoffset) - this.firstChar;
         if(i < this.glyphs.length && i >= 0) {
            float f = this.glyphWidth * (float)currentoffset;
            c.drawBitmap(this.glyphs[i], f, 0.0F, null);
            ++currentoffset;
         }
      }

      super.setBitmap(image);
   }

   @Override
   public final void setBitmap(Bitmap image) {
      this.glyphWidth = (float)image.getWidth() / (float)this.glyphCount;
      this.glyphHeight = (float)image.getHeight();
      this.splitGlyphs(image, this.glyphCount);
      this.activate();
   }

   public final void setText(String text) {
      if(!text.equals(this.text)) {
         this.text = text;
         this.activate();
      }
   }
}
