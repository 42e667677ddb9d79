/*
 * Handles the sub-scene's result for BuyItemScene. A non-negative code replays a buy-button press
 * on the scene; a negative code makes the background and panel visible. Either way the sub-scene
 * is released and the scene returns to idleState.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ResultListener
  implements MessageListener
{
  final BuyItemScene scene;

  ResultListener(BuyItemScene buyItemScene)
  {
    this.scene = buyItemScene;
  }

  @Override
  public final void onMessage(Message message)
  {
    if (message.getWhat() >= 0)
    {
      this.scene.onMessage(new Message(this.scene.buyButton));
    }
    else
    {
      this.scene.background.setVisible(true);
      this.scene.panel.setVisible(true);
    }
    this.scene.subScene.release();
    this.scene.subScene = null;
    this.scene.state = this.scene.idleState;
  }
}
