/*
 * Close handler for the home screen's buy popup. Positive result codes are passed on to
 * HomeScreen.closeListener when it is set. The popup is then released and cleared in every case.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class BuyPopupCloseListener implements MessageListener
{
	final HomeBuyPopupListener parent;
	
	BuyPopupCloseListener(HomeBuyPopupListener homebuypopuplistener)
	{
		parent = homebuypopuplistener;
	}

	@Override
	public final void onMessage(Message message)
	{
		if(message.getWhat() > 0 && parent.home.closeListener != null)
			parent.home.closeListener.onMessage(message);
		parent.home.buyPopup.release();
		// Clearing the field makes HomeScreen send touches and drawing back to its menu.
		parent.home.buyPopup = null;
	}
}
