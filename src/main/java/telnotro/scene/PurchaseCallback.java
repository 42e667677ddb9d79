/*
 * Passes the payment result code from PayManager on as a new Message to the listener of the
 * BuyItemLayer that started the purchase.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.shop.PayCallback;

final class PurchaseCallback
  implements PayCallback
{
  final BuyItemLayer owner;

  PurchaseCallback(BuyItemLayer buyItemLayer)
  {
    this.owner = buyItemLayer;
  }

  @Override
  public final void onPurchased(int result)
  {
    this.owner.listener.onMessage(new Message(result));
  }
}
