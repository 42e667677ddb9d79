/*
 * Sets the stage state to 6 whenever any message arrives, ignoring what the message holds.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class FailStateListener
  implements MessageListener
{
  final GameStage stage;

  FailStateListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    stage.state = 6;
  }
}
