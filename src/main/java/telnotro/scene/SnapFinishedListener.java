/*
 * When the cursor's entry shrink finishes, repeats a pulse on the cursor through a RepeatAction,
 * scaling it to 1.2 and back to 1.0 over 0.3 s each. It then opens the tutorial screen if the UI
 * has not been taught yet.
 */
package telnotro.scene;

import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.RepeatAction;
import telnotro.scene2.ScaleTween;
import telnotro.scene2.Sequence;
import telnotro.scene2.Transformable;
import telnotro.storage.VipStore;

final class SnapFinishedListener implements ActionCallback {
	final LevelSelectScene owner;

	SnapFinishedListener(LevelSelectScene owner) {
		this.owner = owner;
	}

	@Override
	public final void onFinished(Action seq, Transformable object) {
		ScaleTween grow = new ScaleTween(.3F, 1.2F);
		ScaleTween shrink = new ScaleTween(.3F, 1.0F);
		Sequence pulse = new Sequence(grow, shrink);
		RepeatAction action = new RepeatAction(pulse);
		owner.cursor.runAction(action);
		if (!VipStore.getInstance().isUiTaught())
			this.owner.showSubScene();
	}
}
