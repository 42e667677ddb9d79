/*
 * Builds one row of the achievements screen for a single achievement index and handles claiming
 * its reward. The constructor stores the index and two status flags, then reset() assembles the
 * child sprites. An unlocked row gets a claim button, or an already-claimed button. A locked row
 * gets a "progress:target" counter read from GameData. The static tables are parallel arrays
 * indexed by the same achievement number, 0 to 29, so their order must stay in step.
 */
package telnotro.h.achievement;

import telnotro.config.ImagePaths;
import telnotro.crossfire.GameData;
import telnotro.graphics.BitmapFont;
import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.scene2.TextBlock;

public final class AchievementItem extends SceneNode implements MessageListener
{
    /**
     * Achievement number 0 to 29, used to index every static table below and to build the name
     * image path.
     */
    private int index; 
    /**
     * Set only for an unlocked row that has not been claimed yet, so onMessage must null-check it
     * before hiding it.
     */
    Sprite label = null;
    /**
     * Created in reset() only for unlocked rows; while it stays null, onTouch dispatches nothing.
     */
    private TouchManager buttonGroup = null;
    private Button button = null;
    private boolean unlocked = false;
    private boolean equipped = false;
    public static final String[] titles =
    {
        "杀死敌人步兵50人",
        "杀死敌人步兵500人",
        "杀死敌人步兵5000人",
        "摧毁敌人车辆100辆",
        "摧毁车辆500辆",
        "摧毁车辆1000辆",
        "摧毁敌人飞机50架",
        "摧毁敌人飞机500架",
        "摧毁敌人飞机1000架",
        "完成教学关",
        "完成二战风云",
        "完成未来争霸",
        "消耗50枚炮弹",
        "消耗100枚炮弹",
        "消耗500枚炮弹",
        "替换弹夹10次",
        "替换弹夹100次",
        "替换弹夹500次",
        "复活1次",
        "复活3次",
        "复活5次",
        "发动空军支援10次",
        "发动空军支援20次",
        "发动空军支援30次",
        "获得5件武器",
        "获得8件武器",
        "获得15件武器",
        "获得血包补给50次",
        "获得子弹补给50次",
        "获得炮弹补给50次",
    };
    public static final String[] rewardNames =
    {
        "100游戏币",
        "300游戏币",
        "500游戏币",
        "5发炮弹",
        "10发炮弹",
        "15发炮弹",
        "5发炮弹",
        "10发炮弹",
        "15发炮弹",
        "100游戏币",
        "500游戏币",
        "800游戏币",
        "100游戏币",
        "200游戏币",
        "300游戏币",
        "100游戏币",
        "500游戏币",
        "1000游戏币",
        "100游戏币",
        "1000游戏币",
        "8000游戏币",
        "5发炮弹",
        "10发炮弹",
        "15发炮弹",
        "100游戏币",
        "200游戏币",
        "300游戏币",
        "500游戏币",
        "500游戏币",
        "5000游戏币"
    };
    /**
     * Amount paid on claim. onMessage pays any value of 100 or more as coins and anything smaller
     * as shells, so index 0 pays 100 coins and index 3 pays 5 shells.
     */
    public static final int[] rewardValues =
    {
        100,
        300,
        500,
        5,
        10,
        15,
        5,
        10,
        15,
        100,
        500,
        800,
        100,
        200,
        300,
        100,
        500,
        1000,
        100,
        1000,
        8000,
        5,
        10,
        15,
        100,
        200,
        300,
        500,
        500,
        5000
    };

    /**
     * Target count for each achievement, shown after the colon in a locked row's counter; for
     * example, index 1 shows "progress:500".
     */
    public static final int[] rewardCounts =
        {
            50,
            500,
            5000,
            100,
            500,
            1000,
            50,
            500,
            1000,
            1,
            16,
            32,
            50,
            100,
            500,
            10,
            100,
            500,
            1,
            3,
            5,
            10,
            20,
            30,
            5,
            8,
            15,
            50,
            50,
            50

        };
    /**
     * Set to 1 exactly at indices 3 to 8 and 21 to 23, which are the entries whose rewardValues
     * are below 100 and are therefore paid as shells; all other entries stay 0.
     */
    public static final int[] specialFlags;
    static{
    	specialFlags = new int[30];
    	specialFlags[3]=1;
    	specialFlags[4]=1;
    	specialFlags[5]=1;
    	specialFlags[6]=1;
    	specialFlags[7]=1;
    	specialFlags[8]=1;
    	specialFlags[21]=1;
    	specialFlags[22]=1;
    	specialFlags[23]=1;
    }
    
    /**
     * The fields must be assigned before reset() runs, because reset() reads index, unlocked and
     * equipped to decide what to build.
     */
    public AchievementItem(int i, boolean unlock, boolean equiped)
    {
        super();
        index = i;
        unlocked = unlock;
        equipped = equiped;
        reset();
    }
    @Override
    public void reset()
    {
        super.reset();
        String bgPath, iconPath;
        if(unlocked)
        {
            bgPath = "image/ach_ui/chengjiu_wanchengkuang.png";
            // Unlocked icons cycle through three images within each group of three achievements;
            // for example, index 7 uses image 1.
            iconPath = ImagePaths.IMAGE_FILES[index % 3];
        }
        else
        {
            bgPath = "image/ach_ui/chengjiu_weiwancheng.png";
            iconPath = "image/ach_ui/chengjiu_tubiao1.png";
        }
        // 背景
        Sprite bg = new Sprite(bgPath);
        bg.setPosition(47, 0);
        addChild(bg);
        // icon
        Sprite icon = new Sprite(iconPath);
        icon.setPosition(-141, 0);
        addChild(icon);
        // 进度
        if(unlocked)
        {
            // 已完成则添加按钮
            buttonGroup = TouchManager.create();
            // equipped carries the claimed flag supplied by the page. A claimed row shows the
            // state-3 button with no label, which is the same look onMessage switches to after a
            // claim.
            if ( equipped )
            {
                button = Button.createImage("image/ach_ui/ach_yizhuangbeibutton.png");
                button.setState((byte)3);
            }
            else
            {
                button = Button.createImage("image/ach_ui/chengjiu_anniu.png");
                label = new Sprite("image/ach_ui/chengjiu_zi1.png");
                button.addChild(label);
            }
            button.setPosition(146, 0);
            buttonGroup.addButton(button);
            button.setListener(this);
            addChild(button);
        }
        else
        {
            // 未完成则显示进度
            int progress = 0;
            // Progress slots are shared: indices 0 to 27 use one slot per group of three (index 13
            // reads slot 4, index 27 reads slot 9), while indices 28 and 29 map to slots 10 and
            // 11.
            if(index <= 27)
            {
                progress = GameData.achievementProgress[index / 3];
            }
            else if(index == 28)
            {
                progress = GameData.achievementProgress[10];
            }
            else
            {
                progress = GameData.achievementProgress[11];
            }
            // Text is the progress, a colon, then the target, so 37 and 50 give "37:50". Pivot (1,
            // 0.5) right-aligns it at x 190.
            BitmapFont text = new BitmapFont("image/ach_ui/chengjiu_shuzi2.png", 
                    progress + ":" + rewardCounts[index], 11);
            text.setPivot(1, 0.5f);
            text.setPosition(190, 23);
            addChild(text);
        }
        // 成就标题
        TextBlock tb = new TextBlock(titles[index], 18);
        tb.setAlign((byte) 1);
        tb.setTint(0xffffffff);
        tb.setPosition(-90, -30);
        addChild(tb);
        // 奖励内容
        TextBlock rn = new TextBlock(this.rewardNames[index],18);
        rn.setAlign((byte) 1);
        rn.setTint(0xffffff00);
        rn.setPosition(-90, 10);
        addChild(rn);
        // 名称
        Sprite name = new Sprite("image/ach_ui/chengjiu_name" + index + ".png");
        name.setPosition(-140, 29);
        addChild(name);
    }
    @Override
    public void onMessage(Message msg)
    {
        // The payload identity check means only this row's own button triggers a claim.
        if (button != null && msg.getPayload() == button )
        {
            if ( label != null )
            {
                label.setVisible(false);
            }
            button.setImage("image/ach_ui/ach_yizhuangbeibutton.png");
            button.setState( (byte)3 );
            // The reward type is decided from the amount alone, not from the reward name.
            if ( rewardValues[index] >= 100 )
            {
                GameData.coins += rewardValues[index];
            }
            else
            {
                GameData.shells += rewardValues[index];
            }
            // Marking the achievement as shown makes the page build this row as claimed next time.
            // Both saves follow, so the reward and the flag are persisted together.
            GameData.achievementShown[index] = true;
            GameData.saveSettings();
            GameData.saveProgress();
        }	
    }

    /**
     * AchievementPage calls this for each touch its own buttons did not take; locked rows have no
     * buttons and ignore it.
     */
    public void onTouch(TouchEvent event)
    {
        // 触摸按钮
        if ( buttonGroup != null )
        {
            buttonGroup.dispatch(event);
        }
    }
}
