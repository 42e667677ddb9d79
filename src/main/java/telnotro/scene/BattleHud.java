/*
 * Builds the in-battle heads-up display: ammo panel, health bar, and special, weapon-switch and
 * pause buttons. The game calls its setters to keep it in step with play. The constructor only
 * stores the art flag, so update() must run before any setter, because the setters reach sprites
 * and labels created there. Every image goes through pickByFlag, so one boolean swaps the whole
 * set between two art variants. update(float) polls the shared air-strike count and rewrites the
 * grenade label only when that count changes.
 */
package telnotro.scene;

import android.graphics.Rect;

import telnotro.config.GameImages;
import telnotro.crossfire.GameData;
import telnotro.graphics.BitmapFont;
import telnotro.graphics.Button;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.Sprite;
import telnotro.storage.Settings;

/**
 * 战斗Hud层
 */
public final class BattleHud extends BaseLayer
{
    /**
     * 游戏数据配置
     */
    Settings settings = Settings.getInstance();

    /**
     * When true, pickByFlag returns the alternate images and some offsets change: the reload
     * button position, the grenade label x, and the separate clip sprite is left out.
     */
    boolean useAltArt = false;

    /**
     * 事件管理
     */
    TouchManager dispatcher = null;

    /**
     * 特技按钮
     */
    public Button specialButton = null;

    /**
     * 武器切换图标
     */
    public Button switchButton = null;

    /**
     * 暂停按钮
     */
    Button pauseButton = null;

    /**
     * 射击按钮
     */
    Button reloadButton = null;

    /**
     * 弹匣中箭头精灵
     */
    Sprite arrowSprite = null;

    /**
     * 血条精灵
     */
    Sprite hpBar = null;

    /**
     * 枪精灵
     */
    Sprite gunSprite = null;

    /**
     * 武器切换图标
     */
    Sprite switchIcon = null;

    /**
     * 当前武器索引
     */
    int weaponIndex = 0;

    /**
     * 弹药量显示
     */
    BitmapFont ammoLabel = null;

    /**
     * 弹匣弹药量
     */
    BitmapFont clipLabel = null;

    /**
     * 备用弹药量
     */
    BitmapFont reserveLabel = null;

    /**
     * 手雷标签
     */
    BitmapFont grenadeLabel = null;

    /**
     * 武器图标
     */
    private String[] switchImages = {"image/game_ui/game_qie1.png",
                                     "image/game_ui/game_qie2.png"};

    Rect tmpRect = new Rect();

    /**
     * 截取包装为一个矩形对象
     */
    private Rect hpClipRect = new Rect();

    /**
     * 构造函数
     */
    public BattleHud(boolean useAltArt) {
        this.useAltArt = useAltArt;
    }

    /**
     * Returns standard when useAltArt is false, otherwise altArt.
     */
    private String pickByFlag(String standard, String altArt) {
        return !useAltArt ? standard : altArt;
    }

    /**
     * 加载游戏资源
     */
    @Override
    public final void update()
    {
        super.update();

        // 创建事件管理对象
        dispatcher = TouchManager.create();
        dispatcher.disable();

        // 弹药量背景
        Sprite bgSprite = new Sprite(pickByFlag("image/game_ui/game_clip_bgimg.png",
                                                "image/game_ui/game_clip_bgimg2.png"));
        // Pivot (0.5, 1) anchors the panel's bottom centre at the screen's bottom centre. The
        // reload button, clip, gun and ammo labels are its children, so their offsets are relative
        // to it and negative in y to sit inside it.
        bgSprite.setPivot(0.5f, 1.0f);
        bgSprite.setPosition(settings.getCenterX(), settings.getScreenHeight());
        addChild(bgSprite);

        // 射击按钮
        reloadButton = Button.createImage(pickByFlag(GameImages.CLIP_3, GameImages.CLIP_4));
        reloadButton.setPosition(167, -28);
        if (useAltArt) {
            // The alternate art overrides the position just set and moves the button to (161,
            // -30).
            reloadButton.setPosition(161, -30);
        }
        bgSprite.addChild(reloadButton);
        dispatcher.addButton(reloadButton);

        // 枪中的箭头
        arrowSprite = new Sprite(arrowImages[0]);
        reloadButton.addChild(arrowSprite);

        // 枪弹匣
        if (!useAltArt) {
            Sprite clipSprite = new Sprite("image/game_ui/game_zidan1.png");
            clipSprite.setPivot(1, 0.5f);
            clipSprite.setPosition(32.5f, -28.5f);
            bgSprite.addChild(clipSprite);
        }

        // 枪
        gunSprite = new Sprite(pickByFlag("image/game_ui/game_zidan2.png",
                                          "image/game_ui/game_zidan3.png"));
        gunSprite.setPivot(1, 0.5f);
        // Gun and clip sprites share pivot (1, 0.5) and position, so their right edges line up at
        // x 32.5 and the gun, added later, draws over the clip.
        gunSprite.setPosition(32.5f, -28.5f);
        bgSprite.addChild(gunSprite);

        // 弹匣中的弹药数
        clipLabel = new BitmapFont("image/game_ui/game_suzi1.png", "10", 10);
        clipLabel.setPivot(1, 0.5f);
        // The clip count is right-aligned at x 62.5 and the reserve count left-aligned at x 80.5,
        // so their numbers grow away from each other.
        clipLabel.setPosition(62.5f, -28);
        bgSprite.addChild(clipLabel);

        // 备用弹药数
        reserveLabel = new BitmapFont("image/game_ui/game_suzi1.png", "10", 10);
        reserveLabel.setPivot(0, 0.5f);
        reserveLabel.setPosition(80.5f, -28);
        bgSprite.addChild(reserveLabel);

        // 血条底框
        Sprite hpBg = new Sprite(pickByFlag("image/game_ui/game_hpbg1.png",
                                            "image/game_ui/game_hpbg2.png"));
        hpBg.setPivot(0, 0);
        hpBg.setPosition(0, 0);
        addChild(hpBg);

        // 血条
        hpBar = new Sprite(pickByFlag("image/game_ui/game_hp1.png",
                                      "image/game_ui/game_hp2.png"));
        hpBar.setPivot(0, 0.5f);
        // Pivot (0, 0.5) keeps the bar's left end fixed at x 53, so narrowing its clip in
        // setHpRatio shortens it from the right.
        hpBar.setPosition(53.0f, 25);
        addChild(hpBar);

        // 特技按钮
        specialButton = Button.createImage(pickByFlag("image/game_ui/game_bishaniu.png",
                                                     "image/game_ui/game_bisha2.png"));
        // Setting the x to screen width minus half the button width puts the button's right edge
        // on the screen edge. The switch and pause buttons reuse this, at y 214 and at the top.
        specialButton.setPosition(settings.getScreenWidth() - specialButton.getWidth() * 0.5f, 110);
        addChild(specialButton);
        dispatcher.addButton(specialButton);

        // 手雷剩余的数量
        grenadeLabel = new BitmapFont("image/game_ui/game_suzi1.png", "10", 10);
        grenadeLabel.setPosition(useAltArt ? 0 : 5, 36);
        specialButton.addChild(grenadeLabel);

        // lastGrenades stays 0 here, so if airStrikes is nonzero the first update(float) writes
        // the same text once more.
        grenadeLabel.setText("" + GameData.airStrikes);

        // 武器切换按钮
        switchButton = Button.createImage(pickByFlag("image/game_ui/game_qiehuan.png",
                                                    "image/game_ui/game_qiehuan2.png"));
        switchButton.setPosition(settings.getScreenWidth() - switchButton.getWidth() * 0.5f, 214);
        addChild(switchButton);
        dispatcher.addButton(switchButton);

        // 武器切换
        switchIcon = new Sprite(switchImages[weaponIndex]);
        switchButton.addChild(switchIcon);

        // 暂停按钮
        pauseButton = Button.createImage(pickByFlag("image/game_ui/game_zanting.png",
                                                   "image/game_ui/game_zanting2.png"));
        pauseButton.setPosition(settings.getScreenWidth() - pauseButton.getWidth() * 0.5f,
                                pauseButton.getHeight() * 0.5f);
        addChild(pauseButton);
        dispatcher.addButton(pauseButton);

        // 弹药图标
        Sprite ammo = new Sprite("image/game_ui/game_zi1.png");
        ammo.setPosition(112, 55);
        addChild(ammo);

        // 弹匣中的剩余弹药量
        ammoLabel = new BitmapFont("image/game_ui/game_suzi1.png", "10", 10);
        ammoLabel.setPosition(30, 0);
        ammo.addChild(ammoLabel);
    }

    int lastGrenades = 0;

    /**
     * 更新对象显示
     * 
     * @param deltaTime 逝去的时间
     */
    @Override
    public final void update(float deltaTime)
    {
        // Rewrites the label only when the count differs, so text is not rebuilt every frame.
        if (lastGrenades != GameData.airStrikes)
        {
            grenadeLabel.setText("" + GameData.airStrikes);

            lastGrenades = GameData.airStrikes;
        }
    }

    /**
     * 设置弹药量
     * 
     * @param ammo 弹药
     */
    public final void setAmmo(int ammo)
    {
        // Requires update() to have run, since ammoLabel is null before then.
        ammoLabel.setText("" + ammo);
    }

    /**
     * 处理触摸事件
     * 
     * @param event 触摸事件
     */
    @Override
    public final void handleTouch(TouchEvent event)
    {
    }

    /**
     * 设置血量
     * 
     * @param hp 血量
     */
    public final void setHpRatio(float hp)
    {
        // 血量
        
        hp = Math.max(Math.min(hp, 1.0f), 0.0f);
        
        // Clamps hp to 0..1, then clips the bar to the left hp share of its width over its full
        // height; +0.5 rounds the width to the nearest pixel. Example: hp 0.5 on a 100 by 20 bar
        // gives the rect (0, -10, 50, 10). hp 1.3 is clamped to 1 and shows all 100 pixels.
        hpClipRect.set(0,
                       (int) (-hpBar.getHeight() * 0.5f - 0.5f),
                       (int) (hp * hpBar.getWidth() + 0.5f),
                       (int) (hpBar.getHeight() * 0.5f));
        
        hpBar.setClipRect(hpClipRect);
    }

    /**
     * 武器切换图标
     */
    private String[] arrowImages = new String[] {GameImages.CLIP_1, GameImages.CLIP_2};

    /**
     * 设置武器
     * 
     * @param index 武器索引
     */
    public final void setWeapon(int index)
    {
        weaponIndex = index;

        // index must be 0 or 1, the two entries of switchImages. The icon's bitmap is reloaded in
        // place.
        switchIcon.loadBitmap(switchImages[weaponIndex]);
    }

    /**
     * 设置枪中的箭头
     * 
     * @param type 箭头
     */
    public final void setArrowImage(int type)
    {
        // type must be 0 or 1, the two entries of arrowImages. The null check lets this be called
        // before update() without failing.
        if (arrowSprite != null)
        {
            arrowSprite.loadBitmap(arrowImages[type]);
         }
    }
}
