/*
 * Sprite tied to a world position: both methods convert targetX and targetY through the stage's
 * world-to-screen mapping into the inherited screen x and y.
 */
package telnotro.effect;

import telnotro.scene.GameStage;

public abstract class AnchoredSprite extends GameSprite {
	public float targetX, targetY;
	public int tileX, tileY, sizeW, sizeH;
	
	public void syncPosition() {
		x = GameStage.instance.worldToScreenX(targetX);
		y = GameStage.instance.worldToScreenY(targetY);
	}
	
	public void advance() {
		x = GameStage.instance.worldToScreenX(targetX);
		y = GameStage.instance.worldToScreenY(targetY);
	}
}
