/*
 * Handles the result of the buy layer opened from the summary screen. A non-negative code removes
 * the gift button and switches to level select. Whatever the code, the buy layer is then released
 * and cleared.
 */
package telnotro.scene;

import telnotro.graphics.GameState;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ContinueListener
  implements MessageListener
{
  final SummaryScreen screen;

  ContinueListener(SummaryScreen summaryScreen)
  {
    this.screen = summaryScreen;
  }

  @Override
  public final void onMessage(Message message)
  {
    if (message.getWhat() >= 0)
    {
      // The gift button exists only if SummaryScreen.update created it, hence the null check.
      if (this.screen.giftButton != null)
      {
        this.screen.buttonGroup.removeButton(this.screen.giftButton);
        this.screen.giftButton.removeFromParent();
        this.screen.giftAnim = null;
        this.screen.giftButton = null;
      }
      GameState.getEventListener().setScene(new LevelSelectScene());
    }
    this.screen.buyLayer.release();
    this.screen.buyLayer = null;
  }
}
