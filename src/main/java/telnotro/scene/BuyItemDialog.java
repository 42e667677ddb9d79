/*
 * Shows a dimmed purchase panel for one item index, with price, title and text images, a pulsing
 * buy button and a close button. The constructor stores the index and listener, then calls
 * update() to build everything. Taps go from handleTouch to the dispatcher, then to a button, then
 * to onMessage. Close reports payload -1 to the listener at once. Buy starts a payment through
 * PayManager, and its BuyItemCallback reports buyIndex only on success. The listener tells the two
 * outcomes apart by that payload.
 */
package telnotro.scene;

import telnotro.graphics.BitmapFont;
import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.RectShape;
import telnotro.scene2.RepeatAction;
import telnotro.scene2.SceneNode;
import telnotro.scene2.ScaleTween;
import telnotro.scene2.Sequence;
import telnotro.scene2.Sprite;
import telnotro.shop.PayManager;

public final class BuyItemDialog extends BaseLayer implements MessageListener
{
    /**
     * 购买道具索引
     */
    int buyIndex = 0;
    
    private SceneNode panel = null;
    
    /**
     * 事件管理
     */
    TouchManager dispatcher = null;
    
    /**
     * 关闭按钮
     */
    private Button closeButton = null;
    
    /**
     * 购买按钮
     */
    private Button buyButton = null;
    
    /**
     * 事件监听
     */
    MessageListener listener = null;
    
    /**
     * 构造函数
     * 
     * @param type 道具索引
     * @param listener 事件监听
     */
    public BuyItemDialog(int type, MessageListener listener)
    {
        // 设置道具索引
        this.buyIndex = type;
        
        // 设置事件监听
        this.listener = listener;
        
        // 初始化对象
        update();
    }
    
    /**
     * 加载游戏资源
     */
    @Override
    public final void update()
    {
        super.update();
        // Full-screen 854 by 480 shade at 0.75 alpha dims the scene behind the panel.
        RectShape shade = new RectShape(0, 0, 854, 480);
        addChild(shade);
        shade.setAlpha(0.75f);
        
        // 创建面板
        panel = new SceneNode();
        panel.reset();
        // The panel sits 30 pixels right of the centre of the 854-wide layout.
        panel.setPosition(427 + 30, 240);
        addChild(panel);

        // 背景
        Sprite bg = new Sprite("image/buyitem_layer/jifeidian_di.png");
        panel.addChild(bg);
        
        // 人物
        Sprite sp = new Sprite("image/story_ui/story_girl.png");
        sp.setScale(0.7f);
        // The x puts the figure's centre on the background's left edge. The y pushes it toward the
        // background's bottom by subtracting half its height from half the background height.
        sp.setPosition(-bg.getWidth() / 2, bg.getHeight() / 2 - sp.getHeight() / 2);
        panel.addChild(sp);
        
        // 创建事件管理
        dispatcher = TouchManager.create();
        
        // 关闭按钮
        closeButton = Button.createImage("image/buyitem_layer/jifeidian_guanbi.png");
        closeButton.setSize(50, 50);
        closeButton.setPosition(190, -85);
        panel.addChild(closeButton);
        closeButton.setListener(this);
        dispatcher.addButton(closeButton);

        // 购买按钮
        buyButton = Button.createImage("image/shop_ui/shop_goumai1.png");
        buyButton.setPosition(130 + 0, 80);
        panel.addChild(buyButton);
        buyButton.setListener(this);
        dispatcher.addButton(buyButton);
        
        ScaleTween grow = new ScaleTween(0.5f ,1.2f);
        ScaleTween shrink = new ScaleTween(0.5f ,1.0f);
        Sequence beat = new Sequence(grow, shrink);
        RepeatAction pulse = new RepeatAction(beat);
        // Repeats without end: grow to 1.2 over 0.5 seconds, then shrink back to 1.0 over 0.5
        // seconds, a one-second pulse.
        buyButton.runAction(pulse);
        
        // +号
        sp = new Sprite("image/buyitem_layer/jifeidian_fuhao.png");
        // The plus sign, price digits and currency sprite are chained left to right, each centred
        // half its own width past the previous one's right edge. The digits come from
        // PayManager.ITEM_COSTS[buyIndex], so buyIndex must index that table. Example: a buy
        // button at (130, 80) puts the plus at (105, 50). With a plus 20 wide and digits 30 wide,
        // the digits centre at 105 + 10 + 15 = 130.
        sp.setPosition(buyButton.getX() - 25, buyButton.getY() - 30);
        panel.addChild(sp);
        
        // 数字
        BitmapFont label = new BitmapFont("image/buyitem_layer/jifeidian_shuzi.png",
                                    "" + PayManager.ITEM_COSTS[buyIndex], 10);
        label.setPosition(sp.getX() + sp.getWidth() / 2 + label.getWidth() / 2, sp.getY());
        panel.addChild(label);

        // 元字
        sp = new Sprite("image/buyitem_layer/jifeidian_yuan.png");
        sp.setPosition(label.getX() + label.getWidth() / 2 + sp.getWidth() / 2, label.getY());
        panel.addChild(sp);
        
        // 购买Item类型
        String titleImage = "";
        String textImage = "";
        // Title and text images are chosen only for indexes 0, 1, 2 and 6. Any other index matches
        // none of these branches.
        if (buyIndex == 0)
        {
            titleImage = "image/buyitem_layer/jifeidian_zi1.png";
            textImage = "image/buyitem_layer/jifeidian_zi1_1.png";
        }
        else if (buyIndex == 1)
        {
            titleImage = "image/buyitem_layer/jifeidian_zi2.png";
            textImage = "image/buyitem_layer/jifeidian_zi2_2.png";
        }
        else if (buyIndex == 2)
        {
            titleImage = "image/buyitem_layer/jifeidian_zi4.png";
            textImage = "image/buyitem_layer/jifeidian_zi4_2.png";
        }
        else if (buyIndex == 6)
        {
            titleImage = "image/buyitem_layer/jifeidian_zi6.png";
            textImage = "image/buyitem_layer/jifeidian_zi6_2.png";
        }
        
        sp = new Sprite(titleImage);
        // Centres the title horizontally and raises it so its top sits 3 pixels below the
        // background's top edge.
        sp.setPosition(0, - bg.getHeight() / 2 + sp.getHeight() / 2 + 3);
        panel.addChild(sp);
        sp = new Sprite(textImage);
        sp.setPosition(35, -10);
        panel.addChild(sp);
        
        // Pop-in: starts at 0.3 scale, overshoots to 1.1 over 0.2 seconds, then settles to 1.0
        // over 0.05 seconds.
        panel.setScale(0.3f);
        ScaleTween overshoot = new ScaleTween(0.2f ,1.1f);
        ScaleTween settle = new ScaleTween(0.05f ,1.0f);
        Sequence popIn = new Sequence(overshoot, settle);
        panel.runAction(popIn);
    }

    /**
     * 更新对象显示
     * 
     * @param deltaTime 逝去的时间
     */
    @Override
    public final void update(float deltaTime)
    {
    }
    
    /**
     * 处理场景消息
     * 
     * @param message 消息
     */
    @Override
    public final void onMessage(Message message)
    {
        Object obj = message.getPayload();
        
        if (obj == closeButton)
        {
            // Payload -1 reports a close without buying.
            listener.onMessage(new Message(-1));
        }
        else if (obj == buyButton)
        {
            // Each tap makes a new callback bound to this dialog. The listener hears nothing now,
            // only later when onPurchased runs.
            PayManager.getInstance().purchase(buyIndex, new BuyItemCallback(this));
        }
    }
    
    /**
     * 处理触摸事件
     * 
     * @param event 事件
     */
    @Override
    public final void handleTouch(TouchEvent event)
    {
        if (dispatcher != null)
        {
            dispatcher.dispatch(event);
        }
    }
}
