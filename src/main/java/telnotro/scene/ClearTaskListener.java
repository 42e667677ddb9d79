/*
 * Resumes play from the pause menu: sets the stage state to 1, then releases the pause menu and
 * clears the stage's reference to it.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ClearTaskListener
  implements MessageListener
{
  final GameStage stage;

  ClearTaskListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    stage.state = 1;
    stage.pauseMenu.release();
    stage.pauseMenu = null;
  }
}
