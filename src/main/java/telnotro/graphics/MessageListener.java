/*
 * Callback receiving a Message from buttons and image widgets.
 */
package telnotro.graphics;

public interface MessageListener {
   void onMessage(Message message);
}
