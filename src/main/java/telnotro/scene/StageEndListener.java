/*
 * On stage 0, does nothing until the phase reaches 3. Dismissing the tutorial hint in state 7
 * grants one air strike. When no aim mark is active, a positive air-strike count spawns one; with
 * zero or fewer, support is offered only when firstRun is set.
 */
package telnotro.scene;

import telnotro.crossfire.GameData;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class StageEndListener
  implements MessageListener
{
  final GameStage stage;

  StageEndListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    if ((stage.stageId != 0) || (stage.phase >= 3))
    {
      if (stage.state == 7)
      {
        stage.tutorialHint.release();
        stage.state = 1;
        GameData.airStrikes += 1;
      }
      if (GameStage.aimMarks.isEmpty())
        if (GameData.airStrikes <= 0)
        {
          if (GameData.firstRun)
            GameStage.offerSupport(stage);
        }
        else
          stage.spawnAimMark();
    }
  }
}
