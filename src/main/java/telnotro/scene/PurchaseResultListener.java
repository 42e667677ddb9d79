/*
 * Payment callback that reports any completed purchase to the popup's listener as message code 4,
 * whatever purchaseID it receives.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.shop.PayCallback;

final class PurchaseResultListener implements PayCallback
{
	final BuyPopup shopDetailScene;
	
	PurchaseResultListener(BuyPopup shopdetailscene)
	{
		shopDetailScene = shopdetailscene;
	}
	
	@Override
	public final void onPurchased(int purchaseID)
	{
		// Code 4 is positive, so BuyPopupCloseListener forwards it and then closes the popup.
		shopDetailScene.listener.onMessage(new Message(4));
	}
}
