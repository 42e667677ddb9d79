/*
 * Event value with an optional payload object, an int argument and a what code; fields not set by
 * the chosen constructor stay null or -1.
 */
package telnotro.graphics;

public final class Message {
   private Object payload;
   private int arg = -1;
   private int what = -1;

   public Message(int what) {
      super();
      this.what = what;
   }

   public Message(Object payload) {
      super();
      this.payload = payload;
   }

   public Message(Object payload, int arg) {
      super();
      this.payload = payload;
      this.arg = arg;
   }

   public final int getWhat() {
      return this.what;
   }

   public final Object getPayload() {
      return this.payload;
   }

   public final int getArg() {
      return this.arg;
   }
}
