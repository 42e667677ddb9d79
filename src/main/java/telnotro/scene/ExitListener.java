/*
 * Closes the about scene on any message: restores the menu's main state, releases the scene and
 * drops the reference.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ExitListener implements MessageListener { 
	final MainMenuScene owner ;
	ExitListener (MainMenuScene owner) { this.owner = owner; }
	@Override
	public final void onMessage(Message message) {
		this.owner.state = this.owner.stateMain;
		this.owner.aboutScene.release();
		this.owner.aboutScene = null;
	}
}
