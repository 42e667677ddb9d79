/*
 * Splash layer. update() adds the logo sprite, and update(delta) counts down a 2-second delay
 * before switching the scene to MainMenuScene. Touches are ignored.
 */
package telnotro.scene;

import telnotro.graphics.GameState;
import telnotro.graphics.TouchEvent;
import telnotro.scene2.Sprite;
import telnotro.storage.Settings;

public final class LogoScreen extends BaseLayer
{
	/**
	 * Seconds left before the switch. Once it reaches 0 or below, the guard in update(delta) stops
	 * the countdown, so the scene is set only once.
	 */
	float  delay = 2.0F;
	
	public LogoScreen()
	{
	}
	
	@Override
	public final void update()
	{
		super.update();
		Sprite sprite = new Sprite("image/common/logo_gzs.png");
		sprite.setPosition(Settings.getInstance().getWidth(), Settings.getInstance().getHeight());
		this.addChild(sprite);
	}

	//倒计时结束后进入主菜单
	@Override
	public final void update(float delta)
	{
		super.update(delta);
		if(delay > 0.0F)
		{
			delay -= delta;
			// Example with 0.5-second frames: 2.0 -> 1.5 -> 1.0 -> 0.5 -> 0.0, so the switch
			// happens on the fourth frame.
			if(delay <= 0.0F)
				GameState.getEventListener().setScene(new MainMenuScene());
		}
	}
	
	@Override
	public final void handleTouch(TouchEvent touch) {
	}
}
