/*
 * Close handler for the shop's item-detail dialog. On a non-negative code it activates the chosen
 * item and refreshes the lists and coin count. It then releases the dialog and returns the shop to
 * its previous tab.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.h.achievement.ShopItem;

final class DetailCloseListener
    implements MessageListener
{
	final ShopScreen shop;
	
	private final ShopItem slot;
	
	DetailCloseListener(ShopScreen shopscreen, ShopItem nodeButton)
	{
		shop = shopscreen;
		slot = nodeButton;
	}

	
	@Override
	public final void onMessage(Message message)
	{
		if(message.getWhat() >= 0)
		{
			slot.activate();//刷新飞机状态
			shop.refreshSlots();//更新剩余金币
		}
		shop.buyItemDialog.release();
		shop.buyItemDialog = null;
		// Leaving detail mode matters because update, draw and handleTouch use buyItemDialog
		// whenever flag equals the detail index.
		shop.flag = shop.previousFlag;
	}
}
