/*
 * Process-wide static state for display metrics, preloaded TextRenderer sizes, the scene listener
 * and touch input. queueEvent appends touches to a pending list, and drainEvents moves the whole
 * batch into a second list, so producer and consumer never share one list.
 */
package telnotro.graphics;

import telnotro.api.Listener;

import java.util.LinkedList;

public final class GameState {
   public static float scaleX = 1.0F;
   public static float scaleY = 1.0F;
   public static float baseScale = 1.0F;
   public static float zoom = 1.0F;
   public static float defaultScale;
   /**
    * Filled by queueEvent and emptied by drainEvents, under the class lock and its own monitor.
    */
   private static LinkedList pendingEvents;
   public static TextRenderer font12;
   public static TextRenderer font14;
   public static TextRenderer font16;
   public static TextRenderer font18;
   public static TextRenderer font20;
   public static TextRenderer font22;
   public static TextRenderer font24;
   public static TextRenderer font26;
   public static TextRenderer font28;
   public static TextRenderer font30;
   /**
    * Reused batch list returned by drainEvents; each drain replaces its contents.
    */
   public static LinkedList events;
   public static int tempA;
   public static int tempB;
   public static int stageWidth;
   public static int stageHeight;
   public static int tempE;
   public static int tempF;
   public static float scale;
   public static int screenWidth;
   public static int screenHeight;
   public static int viewWidth;
   public static int viewHeight;
   public static int offsetX;
   public static int offsetY;
   private static Listener eventListener;

   static {
      // Copied once at class initialization, so later changes to baseScale don't reach it.
      defaultScale = baseScale;
      pendingEvents = new LinkedList();
      font12 = new TextRenderer(12);
      font14 = new TextRenderer(14);
      font16 = new TextRenderer(16);
      font18 = new TextRenderer(18);
      font20 = new TextRenderer(20);
      font22 = new TextRenderer(22);
      font24 = new TextRenderer(24);
      font26 = new TextRenderer(26);
      font28 = new TextRenderer(28);
      font30 = new TextRenderer(30);
      events = new LinkedList();
   }

   /**
    * Returns the shared events list, not a copy, so the caller must finish iterating before the
    * next drain clears it; with nothing pending it returns an empty list.
    */
   public static synchronized LinkedList drainEvents() {
      synchronized(pendingEvents) {
         synchronized(events) {
            events.clear();
            events.addAll(pendingEvents);
            pendingEvents.clear();
         }

         return events;
      }
   }

   /**
    * Events keep arrival order for the next drain.
    */
   public static synchronized void queueEvent(int action, float x, float y, int pointerId, long time) {
      synchronized(pendingEvents) {
         TouchEvent event = new TouchEvent(pointerId, x, y, action, time);
         pendingEvents.addLast(event);
      }
   }

   public static void setEventListener(Listener listener) {
      eventListener = listener;
   }

   public static Listener getEventListener() {
      return eventListener;
   }
}
