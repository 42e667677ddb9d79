/*
 * Attached to the summary screen's gift button; any message opens the buy layer through
 * SummaryScreen.showBuyLayer.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class GiftOpenListener
  implements MessageListener
{
  final SummaryScreen screen;

  GiftOpenListener(SummaryScreen summaryScreen)
  {
    this.screen = summaryScreen;
  }

  @Override
  public final void onMessage(Message message)
  {
    this.screen.showBuyLayer();
  }
}
