/*
 * When the entry animation finishes, puts the main menu into its main state and plays the logo
 * animation once without looping. It then starts a battle if the UI has not been taught yet, and
 * otherwise checks the reward time.
 */
package telnotro.scene;

import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.Transformable;
import telnotro.storage.VipStore;

final class EnterAnimationListener implements ActionCallback {
	final MainMenuScene owner;

	EnterAnimationListener(MainMenuScene owner) {
		this.owner = owner;
	}

	@Override
	public final void onFinished(Action action, Transformable transformable) { 
		this.owner.state = this.owner.stateMain;
		this.owner.logoSprite.getAnimation().looping = false;
		this.owner.logoSprite.getAnimation().play(1);
		if (!VipStore.getInstance().isUiTaught())
			this.owner.startBattle();
		else
			this.owner.checkRewardTime();
	}
}
