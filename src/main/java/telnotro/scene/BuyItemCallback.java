/*
 * Payment callback for BuyItemDialog. On a completed purchase it ignores the type argument and
 * sends the dialog's buyIndex to the dialog's listener.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.shop.PayCallback;

final class BuyItemCallback implements PayCallback
{
    final BuyItemDialog owner;

    BuyItemCallback(BuyItemDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public final void onPurchased(int type)
    {
        owner.listener.onMessage(new Message(owner.buyIndex));
    }
}
