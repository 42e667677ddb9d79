/*
 * Hides the node given at construction when its action finishes; LevelSelectScene uses it to hide
 * the shrinking copy of the cursor after its scale tween.
 */
package telnotro.scene;

import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Transformable;

final class CursorMoveListener implements ActionCallback { 
	final LevelSelectScene owner ;
	private final SceneNode panel;

	CursorMoveListener(LevelSelectScene owner, SceneNode panel) { this.owner = owner; this.panel = panel; }
	@Override
	public final void onFinished(Action e, Transformable object) { this.panel.setVisible(false); }
}
