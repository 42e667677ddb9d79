package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ExitListener implements MessageListener { 
	final MainMenuScene owner ;
	ExitListener (MainMenuScene owner) { this.owner = owner; }
	@Override
	public final void onMessage(Message message) {
		MainMenuScene.access$100(this.owner);
		this.owner.aboutScene.release();
		MainMenuScene.access$600(this.owner);
	}
}
