/*
 * Closes the ammo shop when it sends any message: it releases the shop, clears the stage's
 * reference to it and sets the stage state back to 1.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class AmmoShopCloseListener
  implements MessageListener
{
  final GameStage stage;

  AmmoShopCloseListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    stage.ammoShop.release();
    stage.ammoShop = null;
    stage.state = 1;
  }
}
