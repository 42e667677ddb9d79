/*
 * Shows a dimmed overlay with a centred panel holding a buy button and a close button, and reports
 * back through the listener passed to the constructor. Close sends message -1. Buy trades 2000
 * coins for 100 bullets, saves, and sends message 99. With fewer than 2000 coins, buy instead
 * creates a purchase dialog and switches to the active state. From then on that dialog is drawn
 * over the panel and receives touches in place of the panel buttons.
 */
package telnotro.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.crossfire.GameData;
import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.RectShape;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;

public final class BuyItemScene extends BaseLayer implements MessageListener {
	BuyItemDialog subScene = null;
	
	/**
	 * Starts at idleState; it becomes activeState once the purchase dialog exists.
	 */
	int state = 0;
	int idleState = 0;
	private int activeState = 1;
	SceneNode panel = null;
	RectShape background = null;
	
	private TouchManager buttonGroup = null;
	Button buyButton = null;
	private Button closeButton = null;
	private MessageListener listener;

	public BuyItemScene(MessageListener listener) {
		this.listener = listener;
		update();
	}

	@Override
	public final void update() {
		super.update();
		// Covers the full 854 by 480 area so that, at 0.75 alpha, everything beneath is darkened.
		background = new RectShape(0, 0, 854, 480);
		addChild(background);
		background.setAlpha(0.75F);
		
		panel = new SceneNode();
		panel.reset();
		// Centre of 854 by 480, so the panel's children are placed relative to the screen centre.
		panel.setPosition(427, 240);
		Sprite bg = new Sprite("image/buyitem_layer/jifeidian_di3.png");
		bg.setPosition(0, 0);
		panel.addChild(bg);
		Sprite title = new Sprite("image/buyitem_layer/jifeidian_zi3_2.png");
		title.setPosition(0, 10);
		panel.addChild(title);
		
		buttonGroup = TouchManager.create();
		buyButton = Button.createImage("image/shop_ui/shop_goumai1.png");
		// Puts the buy button on the lower edge of the panel background, half its height below the
		// centre.
		buyButton.setPosition(0, bg.getHeight()/2);
		panel.addChild(buyButton);
		buttonGroup.addButton(buyButton);
		buyButton.setListener(this);
		closeButton = Button.create(50, 50);
		closeButton.setPosition(160, -50);
		panel.addChild(closeButton);
		buttonGroup.addButton(closeButton);
		closeButton.setListener(this);
		
		addChild(panel);
		state = idleState;
	}
	
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		
		if(state == activeState && subScene != null)
			subScene.draw(canvas, paint);
	}
	
	@Override
	public final void onMessage(Message m) {
		if(m.getPayload() == closeButton) {
			listener.onMessage(new Message(-1));
		} else if(m.getPayload() == buyButton) {
			boolean result = false;
			// Example: with 2500 coins a buy leaves 500 coins and adds 100 bullets; with 1999
			// coins nothing is spent and the dialog opens.
			if(GameData.coins < 2000) {
				result = false;
			} else {
				result = true;
				GameData.coins -= 2000;
				GameData.bullets += 100;
				GameData.saveSettings();
			}
			if(result)
				listener.onMessage(new Message(99));
			else {
				// not enough coins: show the purchase dialog
				subScene = new BuyItemDialog(0, new ResultListener(this));
				this.state = this.activeState;
			}
		}
	}
	
	@Override
	public final void handleTouch(TouchEvent e) {
		if(this.state == this.activeState && this.subScene != null)
			subScene.handleTouch(e);
		// Panel buttons get touches only while idle, so they ignore input while the dialog is up.
		if(this.state == this.idleState && this.buttonGroup != null)
			this.buttonGroup.dispatch(e);
	}
}
