/*
 * When the achievement page closes, refreshes the tip marker, returns the menu to state 0 so its
 * buttons take touches again, and drops the page reference.
 */
package telnotro.scene;

import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class AchievementCloseListener implements MessageListener
{
    final MainMenuScene owner;

    AchievementCloseListener(MainMenuScene scene)
    {
        owner = scene;
    }

    @Override
    public final void onMessage(Message message)
    {
        owner.refreshTip();
        // 回到主菜单状态
        owner.state = 0;
        owner.dialog = null;
    }
}
