/*
 * Lazily created singleton that caches decoded bitmaps by filename behind weak references, so a
 * bitmap is shared while something still holds it and decoded again after it has been collected.
 */
package telnotro.graphics;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class BitmapCache {
   static BitmapCache instance = null;
   private boolean decodeFlag = false;
   private HashMap cache = new HashMap();

   public static BitmapCache getInstance() {
      if(instance == null) {
         instance = new BitmapCache();
      }

      return instance;
   }

   public final Bitmap load(String filename) {
      WeakReference sr = (WeakReference)this.cache.get(filename);
      Bitmap image = null;
      if(sr != null) {
         image = (Bitmap)sr.get();
      }

      // Also reached when the weak reference has been cleared; the fresh entry replaces the stale
      // one under the same key.
      if(image == null) {
         image = Graphics.loadBitmapOpts(filename, this.decodeFlag);
         sr = new WeakReference(image);
         this.cache.put(filename, sr);
      }

      return image;
   }
}
