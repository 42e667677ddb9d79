/*
 * Closes the stage overlay. Code 2 spawns an aim mark and code 6 reloads the gun; any other code
 * does nothing extra. The overlay is then released and the state returns to 1.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ResultCodeListener
  implements MessageListener
{
  final GameStage stage;

  ResultCodeListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    switch (message.getWhat())
    {
    case 2:
    	stage.spawnAimMark();
    	break;
    case 6:
      GameStage.reloadGun(stage);
    }
    stage.overlay.release();
    stage.overlay = null;
    stage.state = 1;
  }
}
