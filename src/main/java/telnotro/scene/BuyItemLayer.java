/*
 * Modal purchase panel. update() builds a dimmed backdrop and a centred panel holding a close
 * button and a pulsing buy button; both buttons are registered in a TouchManager and report back
 * to this layer. Touches reach the buttons only through handleTouch. A buy press asks PayManager
 * for purchase 3, and its PurchaseCallback forwards the payment result code to the owner listener.
 * A close press sends what = -1 to that same listener.
 */
package telnotro.scene;

import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.RectShape;
import telnotro.scene2.RepeatAction;
import telnotro.scene2.ScaleTween;
import telnotro.scene2.Sequence;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.scene2.TextBlock;
import telnotro.shop.PayManager;

public final class BuyItemLayer extends BaseLayer
  implements MessageListener
{
  private TouchManager buttons = null;
  private Button buyButton = null;
  private Button closeButton = null;
  private SceneNode panel = null;
  MessageListener listener = null;

  public BuyItemLayer(MessageListener listener)
  {
    this.listener = listener;
    update();
  }

  @Override
  public final void update()
  {
    super.update();
    // A translucent rectangle covers the whole 854x480 screen, so the scene behind looks dimmed.
    RectShape dim = new RectShape(0, 0, 854, 480);
    addChild(dim);
    dim.setAlpha(0.75F);
    
    this.panel = new SceneNode();
    this.panel.reset();
    // The panel is centred at (427, 240), the middle of the screen; the child positions below are
    // offsets from this centre.
    this.panel.setPosition(427.0F, 240.0F);
    addChild(this.panel);
    
    Sprite background = new Sprite("image/buyitem_layer/jifeidian_viptu.png");
    this.panel.addChild(background);
    this.buttons = TouchManager.create();
    this.closeButton = Button.createImage("image/buyitem_layer/jifeidian_guanbi.png");
    this.closeButton.setSize(50, 50);
    this.closeButton.setPosition(278.0F, -150.0F);
    this.panel.addChild(this.closeButton);
    this.buttons.addButton(this.closeButton);
    this.closeButton.setListener(this);
    this.buyButton = Button.createImage("image/shop_ui/shop_goumai1.png");
    this.buyButton.setPosition(210.0F, 138.0F);
    this.panel.addChild(this.buyButton);
    this.buttons.addButton(this.buyButton);
    this.buyButton.setListener(this);
    
    TextBlock priceText = new TextBlock("￥6元", 20);
    // The price text sits 30 left of and 50 above the buy button's position.
    priceText.setPosition(this.buyButton.getX() - 30.0F, this.buyButton.getY() - 50.0F);
    this.panel.addChild(priceText);
    
    // The buy button grows to 1.2 over 0.5 and shrinks back to 1.0 over 0.5, and RepeatAction
    // keeps repeating that pulse.
    ScaleTween growTween = new ScaleTween(0.5F, 1.2F);
    ScaleTween shrinkTween = new ScaleTween(0.5F, 1.0F);
    Sequence pulse = new Sequence(growTween, shrinkTween);
    RepeatAction repeatPulse = new RepeatAction(pulse);
    this.buyButton.runAction(repeatPulse);
    // The panel pops in: it starts at 0.3 scale, overshoots to 1.1 over 0.2, then settles at 1.0
    // over 0.05.
    this.panel.setScale(0.3F);
    ScaleTween popOut = new ScaleTween(0.2F, 1.1F);
    ScaleTween settle = new ScaleTween(0.05F, 1.0F);
    Sequence popIn = new Sequence(popOut, settle);
    this.panel.runAction(popIn);
  }

  @Override
  public final void update(float delta)
  {
  }

  @Override
  public final void onMessage(Message message)
  {
    Object payload = message.getPayload();
    // The pressed button arrives as the payload and is matched by identity.
    if (payload == this.buyButton)
    {
      PayManager.getInstance().purchase(3, new PurchaseCallback(this));
    }
    else if (payload == this.closeButton)
    {
      // Closing sends a negative code; ContinueListener treats any code below 0 as no purchase.
      this.listener.onMessage(new Message(-1));
    }
  }

  @Override
  public final void handleTouch(TouchEvent event)
  {
    if (this.buttons != null)
      this.buttons.dispatch(event);
  }
}
