/*
 * Reloads the stage's gun through the static GameStage.reloadGun whenever any message arrives.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class RetryListener
  implements MessageListener
{
  final GameStage stage;

  RetryListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    GameStage.reloadGun(stage);
  }
}
