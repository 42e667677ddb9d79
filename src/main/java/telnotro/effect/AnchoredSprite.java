package telnotro.effect;

import telnotro.scene.GameStage;

public abstract class AnchoredSprite extends GameSprite {
	public float targetX, targetY;
	public int tileX, tileY, sizeW, sizeH;
	
	public void syncPosition() {
		x = GameStage.instance.cameraToWorldX(targetX);
		y = GameStage.instance.cameraToWorldY(targetY);
	}
	
	public void advance() {
		x = GameStage.instance.cameraToWorldX(targetX);
		y = GameStage.instance.cameraToWorldY(targetY);
	}
}
