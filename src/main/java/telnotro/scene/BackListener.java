/*
 * Returns the main menu to its main state when a message arrives, releasing and clearing the gift
 * layer, and hides the gift button when the VIP remaining value is zero or more.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.storage.VipStore;

final class BackListener implements MessageListener {
	final MainMenuScene owner;

	BackListener(MainMenuScene owner) {
		this.owner = owner;
	}

	@Override
	public final void onMessage(Message message) {
		this.owner.state = this.owner.stateMain;
		this.owner.giftLayer.release();
		this.owner.giftLayer = null;
		if(VipStore.getInstance().getVipRemaining() >= 0L && this.owner.giftButton != null)
			this.owner.giftButton.setVisible(false);
	}
}
