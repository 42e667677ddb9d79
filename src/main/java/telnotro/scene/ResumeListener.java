/*
 * Closes the reward overlay. It returns the menu to state 0, then releases the reward layer before
 * clearing the reference, since release needs that reference.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class ResumeListener implements MessageListener
{
    final MainMenuScene owner;

    ResumeListener(MainMenuScene scene)
    {
        owner = scene;
    }

    /**
     * 处理消息
     * 
     * @param message 消息
     */
    @Override
    public final void onMessage(Message message)
    {
        // 回到主菜单状态
        owner.state = 0;
        owner.rewardLayer.release();
        owner.rewardLayer = null;
    }
}
