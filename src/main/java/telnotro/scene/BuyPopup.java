/*
 * A modal purchase popup. update() builds a dimmed 854x480 backdrop and a centred panel. The panel
 * holds a background, a title, a description, a close button and a buy button, and both buttons
 * are registered with the popup's own TouchManager. Touches reach those buttons only through
 * handleTouch, and their clicks come back to onMessage, which tells them apart by the message
 * payload. Closing reports code -1 to the listener passed to the constructor. Buying starts
 * purchase 4 through PayManager, and the result later reaches the same listener as code 4 via
 * PurchaseResultListener.
 */
package telnotro.scene;

import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.RectShape;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.shop.PayManager;

public final class BuyPopup extends BaseLayer
    implements MessageListener
{

	/**
	 * Receives -1 when the popup is closed and 4 after a purchase. It is package-visible so
	 * PurchaseResultListener can reach it.
	 */
	MessageListener listener = null;
	private SceneNode panel = null;
	private TouchManager buttons = null;
	private Button closeButton = null;
	private Button buyButton = null;
	
    public BuyPopup(MessageListener closelistener)
    {
    	listener = closelistener;
		// The constructor builds the whole node tree at once, so the popup can be drawn and
		// touched as soon as it exists.
		update();
    }

    @Override
    public final void update()
    {
    	super.update();
    	buttons = TouchManager.create();
    	RectShape rectShape = new RectShape(0, 0, 854, 480);
    	this.addChild(rectShape);
    	rectShape.setAlpha(0.75F);
    	panel = new SceneNode();
    	panel.reset();
    	// 427,240 is half of 854x480, so the panel's origin sits at the middle of the backdrop
    	// rectangle; every child offset below is relative to it.
    	panel.setPosition(427, 240);
    	this.addChild(panel);
    	Sprite background = new Sprite("image/buyitem_layer/jifeidian_di.png");
    	panel.addChild(background);
    	
    	//关闭按钮
    	closeButton = Button.createImage("image/buyitem_layer/jifeidian_guanbi.png");
    	closeButton.setSize(50, 50);//大小
    	closeButton.setPosition(190, -85);
    	panel.addChild(closeButton);
    	closeButton.setListener(this);
    	buttons.addButton(closeButton);
    	    	
    	//购买按钮
    	buyButton = Button.createImage("image/shop_ui/shop_goumai1.png");
    	buyButton.setPosition(130,80);
    	panel.addChild(buyButton);
    	buyButton.setListener(this);
    	buttons.addButton(buyButton);
    	
    	//标题
    	Sprite title = new Sprite("image/buyitem_layer/jifeidian_zi5.png");
    	// Worked example: a 300-high background and a 40-high title give y = -150 + 20 + 3 = -127.
    	title.setPosition(0, -background.getHeight() / 2 + title.getHeight() / 2 + 3);
    	panel.addChild(title);

    	//描述
    	Sprite motoInfo = new Sprite("image/buyitem_layer/jifeidian_zi5_2.png");
    	motoInfo.setPosition(0, -10);
    	panel.addChild(motoInfo);
    	
    }
       

    @Override
    public final void update(float delta)
    {
    	super.update(delta);
    }

	@Override
	public final void onMessage(Message message)
	{
		Object obj = message.getPayload();
		if (obj == closeButton)
		{
			listener.onMessage(new Message(-1));
		} else if (obj == buyButton) {
			PayManager payment = PayManager.getInstance();
			// Product 4 matches the code that PurchaseResultListener sends back to the listener.
			payment.purchase(4, new PurchaseResultListener(this));
		}
	}

    @Override
    public final void handleTouch(TouchEvent touch)
	{
		
    	// Guards against dispatching before update() has created the manager.
    	if(buttons != null)
    		buttons.dispatch(touch);
	}

}
