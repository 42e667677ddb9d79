/*
 * Routes a result-screen choice by its arg: 1 and 4 go to the main menu, 2 goes to level select,
 * and 3 restarts by building a new GameStage with the same stageId and gameType. Any other arg
 * leaves the scene unchanged.
 */
package telnotro.scene;

import telnotro.graphics.GameState;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ResultDispatchListener
  implements MessageListener
{
  final GameStage stage;

  ResultDispatchListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    switch (message.getArg())
    {
    case 1:
      GameState.getEventListener().setScene(new MainMenuScene());
      break;
    case 2:
      GameState.getEventListener().setScene(new LevelSelectScene());
      break;
    case 4:
      GameState.getEventListener().setScene(new MainMenuScene());
      break;
    case 3:
    	GameState.getEventListener().setScene(new GameStage(stage.stageId, stage.gameType));
    }
    // The result screen is released after setScene, so it is freed even when a new scene has
    // replaced this stage.
    if (stage.resultScreen != null)
    {
      stage.resultScreen.release();
      stage.resultScreen = null;
    }
  }
}
