/*
 * Record of one touch: pointer id, position, action code and timestamp, built by
 * GameState.queueEvent.
 */
package telnotro.graphics;

public final class TouchEvent {
   private int action;
   private Point position = new Point();
   private int pointerId;
   private long timestamp;

   public TouchEvent(int pointerId, float x, float y, int action, long time) {
      super();
      this.pointerId = pointerId;
      this.position.x = x;
      this.position.y = y;
      this.action = action;
      this.timestamp = time;
   }

   public final int getPointerId() {
      return this.pointerId;
   }

   /**
    * getX and getPosX return the same value, as do getY and getPosY.
    */
   public final float getX() {
      return this.position.x;
   }

   public final float getY() {
      return this.position.y;
   }

   /**
    * Returns the internal Point itself, so changing it changes this event's coordinates.
    */
   public final Point getPosition() {
      return this.position;
   }

   public final int getAction() {
      return this.action;
   }

   public final float getPosX() {
      return this.position.x;
   }

   public final float getPosY() {
      return this.position.y;
   }

   public final long getTime() {
      return this.timestamp;
   }
}
