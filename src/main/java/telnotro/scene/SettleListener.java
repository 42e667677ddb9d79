/*
 * Leaves the pause menu into state 8: sets the stage state, then releases the pause menu and
 * clears the stage's reference to it.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class SettleListener
  implements MessageListener
{
  final GameStage stage;

  SettleListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    stage.state = 8;
    stage.pauseMenu.release();
    stage.pauseMenu = null;
  }
}
