/*
 * Tween callback that opens the shop's teaching screen the first time the entrance animation
 * finishes. It then records in VipStore that the teaching screen has been shown.
 */
package telnotro.scene;

import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.Transformable;
import telnotro.storage.VipStore;

final class ShopRechargeListener implements ActionCallback
{
	final ShopScreen shop;	
	ShopRechargeListener(ShopScreen shopscreen)
	{
		shop = shopscreen;
	}

	//一动画结束时执行
	@Override
	public final void onFinished(Action action, Transformable transformable)
	{
		if(!VipStore.getInstance().isUiTaught())
		{			
			shop.openRecharge();
			// Marked after opening, so later shop visits skip the teaching screen.
			VipStore.getInstance().markUiTaught();
		}
	}
}
