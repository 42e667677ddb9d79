/*
 * Keeps ImageWidget objects in a Vector.
 */
package telnotro.graphics;

import java.util.Vector;

public final class SpriteGroup {
   private Vector sprites;

   public SpriteGroup() {
      this.sprites = new Vector();
   }

   /**
    * Calls finish on each widget in insertion order; any other element type fails the cast.
    */
   public final void updateAll() {
      for(int i = 0; i < this.sprites.size(); ++i) {
         ImageWidget sprite = (ImageWidget)this.sprites.elementAt(i);
         sprite.finish();
      }

   }
}
