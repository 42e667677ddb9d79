/*
 * Click handler for the home menu's buy entry. It opens a new BuyPopup on the home screen that
 * closes through BuyPopupCloseListener.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class HomeBuyPopupListener
    implements MessageListener
{
	final HomeScreen home;

	HomeBuyPopupListener(HomeScreen homescreen)
	{
		home = homescreen;
	}


	@Override
	public final void onMessage(Message message)
	{
		// BuyPopup builds itself in its constructor, so assigning the field is enough for
		// HomeScreen to start showing it.
		BuyPopup buyPopup = new BuyPopup(new BuyPopupCloseListener(this));	
		home.buyPopup = buyPopup;
	}
}
