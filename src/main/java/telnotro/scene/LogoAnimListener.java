/*
 * Callback for the short delay MainMenuScene.update() starts on the logo. With pendingAction 0, as
 * the constructor sets it, it starts logo sequence 0. Otherwise it hides the fade layer and places
 * the logo at its menu spot, scale and sequence 1, then enters state 0.
 */
package telnotro.scene;

import telnotro.scene2.Action;
import telnotro.scene2.ActionCallback;
import telnotro.scene2.Transformable;

final class LogoAnimListener implements ActionCallback
{
    final MainMenuScene owner;

    LogoAnimListener(MainMenuScene scene)
    {
        owner = scene;
    }

    /**
     * 动画结束处理
     * 
     * @param action        动作
     * @param transformable 变换
     */
    @Override
    public final void onFinished(Action action, Transformable transformable)
    {
        if (owner.pendingAction == 0)
        {
            // 开始动画
            owner.logoSprite.getAnimation().setSequence(0);
        }
        else
        {
            // 关闭透明层
            owner.layer.setVisible(false);
            
            // 菜单界面
            owner.logoSprite.setScale(0.7f);
            // These match the position (467, 410) and 0.7 scale where the intro tweens in
            // MainMenuScene.onFinished end.
            owner.logoSprite.setPosition(427 + 40, 240 + 170);
            owner.logoSprite.getAnimation().setSequence(1);
            // 回到主菜单状态
            owner.state = 0;
        }
    }
}
