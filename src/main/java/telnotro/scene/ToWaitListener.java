/*
 * Switches to a new MainMenuScene whenever any message arrives; the stored stage is not consulted.
 */
package telnotro.scene;

import telnotro.graphics.GameState;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ToWaitListener
  implements MessageListener
{
  final GameStage stage;

  ToWaitListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    GameState.getEventListener().setScene(new MainMenuScene());
  }
}
