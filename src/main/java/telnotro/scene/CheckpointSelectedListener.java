/*
 * When the owner's timer action finishes, turns off looping on the spin wheel animation and starts
 * it with play(1); callbacks from any other action are ignored.
 */
package telnotro.scene;

import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.Transformable;

final class CheckpointSelectedListener implements ActionCallback {
	final MainMenuScene owner;

	CheckpointSelectedListener(MainMenuScene owner) {
		this.owner = owner;
	}

	@Override
	public final void onFinished(Action action, Transformable transformable) {
		if(action == this.owner.timer) {
			this.owner.spinWheel.getAnimation().looping = false;
			this.owner.spinWheel.getAnimation().play(1);
		}
	}
}
