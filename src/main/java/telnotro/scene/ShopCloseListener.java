/*
 * Closes the BuyPopup opened by the summary screen. Only a positive code also switches to level
 * select, so a code of 0 just closes the popup, unlike ContinueListener, which switches on 0 as
 * well.
 */
package telnotro.scene;

import telnotro.graphics.GameState;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ShopCloseListener
  implements MessageListener
{
  final SummaryScreen screen;

  ShopCloseListener(SummaryScreen summaryScreen)
  {
    this.screen = summaryScreen;
  }

  @Override
  public final void onMessage(Message message)
  {
    if (message.getWhat() > 0)
      GameState.getEventListener().setScene(new LevelSelectScene());
    this.screen.popupLayer.release();
    this.screen.popupLayer = null;
  }
}
