/*
 * Handles the overlay choice. Code 1 refills health to maxHealth, grants one air strike, spawns an
 * aim mark and resumes in state 1; any other code finishes the stage. The overlay is released and
 * cleared in both cases.
 */
package telnotro.scene;

import telnotro.crossfire.GameData;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class VictoryListener
  implements MessageListener
{
  final GameStage stage;

  VictoryListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    if (message.getWhat() == 1)
    {
      GameData.health = GameData.maxHealth;
      
      GameData.airStrikes += 1;
      
      stage.spawnAimMark();
      
      stage.state = 1;
    }
    else
    {
      stage.finishStage();
    }
    stage.overlay.release();
    stage.overlay = null;
  }
}
