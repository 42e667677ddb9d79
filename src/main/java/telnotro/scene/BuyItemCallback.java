package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.shop.PayCallback;

final class BuyItemCallback implements PayCallback
{
    final BuyItemDialog owner;

    BuyItemCallback(BuyItemDialog item)
    {
        owner = item;
    }

    @Override
    public final void onPurchased(int type)
    {
        owner.listener.onMessage(new Message(owner.buyIndex));
    }
}
