/*
 * Image holder that reports the end of an animation: finish notifies the listener with a Message
 * carrying this widget when the widget is visible and its animation state is 2, then resets that
 * state to 0.
 */
package telnotro.graphics;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class ImageWidget {
   ArrayList children = new ArrayList();
   public Bitmap image;
   public boolean visible = true;
   public int width;
   public int height;
   public int offsetX = 0;
   public int offsetY = 0;
   public int originX;
   public int originY;
   private MessageListener listener;
   public Bitmap[] frames;
   private byte animState;

   public ImageWidget() {
      // Field initializers have already run, so frames and image are still null here and the
      // origin equals the zero offsets.
      this.originX = this.offsetX + 0;
      this.originY = this.offsetY + 0;
      if(this.frames != null) {
         this.width = this.frames[0].getWidth() + 0;
         this.height = this.frames[0].getHeight() + 0;
      } else if(this.image != null) {
         this.width = this.image.getWidth() + 0;
         this.height = this.image.getHeight() + 0;
      }

      this.animState = 0;
   }

   public final void finish() {
      if(this.visible) {
         if(this.animState == 2) {
            if(this.listener != null) {
               this.listener.onMessage(new Message(this));
            }

            this.animState = 0;
         }

      }
   }
}
