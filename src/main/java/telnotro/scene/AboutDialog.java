/*
 * Builds a dimmed modal panel with fixed game information and a single close button, and reports
 * the close tap to the listener given at construction. The constructor calls update() itself, so
 * the node tree and touch dispatcher exist as soon as the object does. Touches reach the close
 * button only through handleTouch, which feeds the private dispatcher. The button then calls
 * onMessage, which signals the owner.
 */
package telnotro.scene;

import telnotro.config.Positions;
import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.AlphaTween;
import telnotro.scene2.MoveTween;
import telnotro.scene2.RectShape;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.scene2.TextBlock;

import com.brirobex.lib.pay.MojiPay;

public final class AboutDialog extends BaseLayer implements MessageListener
{
    /**
     * 事件监听
     */
    private MessageListener listener = null;

    /**
     * 面板对象
     */
    private SceneNode panel = null;

    /**
     * 事件管理
     */
    private TouchManager dispatcher = null;

    /**
     * 关闭按钮
     */
    private Button closeButton = null;

    private String infoText = "";
    
    /**
     * 构造函数
     * 
     * @param listener 事件监听
     */
    public AboutDialog(MessageListener listener)
    {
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

        // Full-screen 854 by 480 rectangle at 0.75 alpha dims whatever is drawn beneath the
        // dialog.
        RectShape s = new RectShape(0, 0, 854, 480);
        addChild(s);
        s.setAlpha(0.75f);
        
        // 创建面板
        panel = new SceneNode();
        panel.reset();
        // The panel starts 100 pixels above its resting point (427, 240) and fully transparent.
        // The two tweens at the end slide it down and fade it in together over 0.2 seconds.
        panel.setPosition(427, 140);
        addChild(panel);

        Sprite sp = new Sprite(Positions.JIFEIDIAN_DI);
        panel.addChild(sp);

        sp = new Sprite("image/home_ui/jidi_4_1.png");
        sp.setPosition(0, -87);
        panel.addChild(sp);
        
        dispatcher = TouchManager.create();

        // The close button is both a panel child, so it is drawn, and registered with the
        // dispatcher, so it can receive taps.
        closeButton = Button.createImage("image/buyitem_layer/jifeidian_guanbi.png");
        closeButton.setSize(50, 50);
        closeButton.setListener(this);
        closeButton.setPosition(190, -90);
        panel.addChild(closeButton);
        dispatcher.addButton(closeButton);

        infoText = "游戏名字：全民使命War-未来之战\n"
             + "游戏类型：射击\n"
             + "游戏版本：1.00.00\n"
             + "提供商：示例游戏工作室\n"
             + "客服电话：000-00000000\n"
             + "客服邮箱：support@studio.example";

        // The disclaimer lines are appended only when getChannel() returns 3.
        if (MojiPay.getInstance().getChannel() == 3)
        {
            infoText += "\n免责声明：本游戏的版权归示例游戏工作室"
                    + "\n所有，游戏中的文字、图片等内容均为游戏"
                    + "\n版权所有者的个人态度或立场，中国电信对此不承担"
                    + "\n任何法律责任。";
        }

        infoBuffer = new StringBuffer(infoText);

        TextBlock tb = new TextBlock(infoBuffer.toString(), 15);
        // Pivot (0, 0.5) left-aligns the text at x -180 and centres it vertically on y 8 within
        // the panel.
        tb.setPivot(0, 0.5f);
        tb.setPosition(-180, 8);
        panel.addChild(tb);
        
        panel.setAlpha(0);
        MoveTween mt = new MoveTween(0.2f, 427, 240);
        panel.runAction(mt);
        
        AlphaTween at = new AlphaTween(0.2f, 1);
        panel.runAction(at);
    }

    StringBuffer infoBuffer;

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
            // The listener receives null rather than a Message, so its handler must not read the
            // argument.
            listener.onMessage(null);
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
        // Forwards the touch so the close button can detect a tap and call back onMessage.
        if (dispatcher != null)
        {
            dispatcher.dispatch(event);
        }
    }
}
