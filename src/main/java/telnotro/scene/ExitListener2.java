package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ExitListener2
  implements MessageListener
{
  final GameStage stage;

  ExitListener2(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    stage.pauseOverlay.release();
    stage.pauseOverlay = null;
    stage.state = 1;
  }
}
