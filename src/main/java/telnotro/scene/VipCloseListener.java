/*
 * Close handler for the shop's VIP layer. It refreshes items on a non-negative code, releases the
 * layer and restores the previous tab mode. It also hides the VIP button once a VIP period exists.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.storage.VipStore;

final class VipCloseListener
    implements MessageListener
{
	final ShopScreen shop;

	VipCloseListener(ShopScreen shopscreen)
	{
		shop = shopscreen;
	}

	@Override
	public final void onMessage(Message message)
	{
		if(message.getWhat() >= 0)
			shop.refreshSlots();//刷新飞机状态
		shop.buyItemLayer.release();
		shop.buyItemLayer = null;
		// Restoring flag takes the shop out of mode 4, so draw and handleTouch stop using the
		// now-null buyItemLayer.
		shop.flag = shop.previousFlag;
			
		//VIP剩余时间不为负时隐藏VIP按钮
		if(VipStore.getInstance().getVipRemaining() >= 0L)
			shop.vipButton.setVisible(false);
			
	}
}
