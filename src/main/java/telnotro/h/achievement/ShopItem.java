/*
 * Builds one 540 by 144 entry of the shop list and handles its buy and equip buttons. reset lays
 * out the artwork or description text, a cell grid from GRID_LAYOUTS, the buttons and a price
 * group, and refreshButtons then picks which controls show. Touches reach the buttons through
 * setTouchListener, and the buttons report back to onMessage. onMessage either spends coins
 * directly through activate or starts a PayManager purchase whose callback class does any
 * follow-up. Ownership, equipment, coin and bullet state lives in static GameData fields saved
 * with saveSettings, and the ShopScreen is asked to refresh after changes.
 */
package telnotro.h.achievement;

import android.graphics.Color;

import telnotro.crossfire.GameData;
import telnotro.graphics.BitmapFont;
import telnotro.graphics.Button;
import telnotro.graphics.Graphics;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene.ShopScreen;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.scene2.TextBlock;
import telnotro.shop.PayManager;
import telnotro.storage.VipStore;

public final class ShopItem extends SceneNode implements MessageListener {
    /**
     * Cell counts per row for the grid drawn beside an item, indexed by itemId 0 to 14. For
     * example, index 4, {4, 7, 7, 1}, draws four rows of 4, 7, 7 and 1 cells. Entries 0 to 9 have
     * four rows and entries 10 to 14 have two.
     */
    public static final int[][] GRID_LAYOUTS = {
        {2, 1, 1, 6}, {3, 3, 3, 3}, {4, 5, 4, 5}, {4, 5, 5, 4},
        {4, 7, 7, 1}, {5, 5, 5, 5}, {6, 6, 4, 6}, {6, 6, 5, 5},
        {7, 6, 5, 6}, {7, 7, 7, 7}, {3, 2}, {4, 2},
        {4, 3}, {5, 3}, {5, 5}
    };
    /**
     * Indexed by the final itemId 0 to 18; indexes not set below stay 0. In onMessage a price
     * above 50 takes the coin path. A price of 50 or less is drawn with a different icon and a
     * suffix image.
     */
    public static final int[] PRICES = new int[19];
    /**
     * Copied from PRICES in reset once itemId holds its shifted value.
     */
    public int price;
    /**
     * 0, 1 or 2. It selects the layout branch in reset and the offset added to itemId.
     */
    private int shopType = 0;
    private int itemId = 0;
    private Button buyButton = null;
    private Button equipButton = null;
    private TouchManager buttonManager = null;
    private Sprite equippedLabel = null;
    private SceneNode priceGroup = null;
    private Sprite extraImage = null;
    /**
     * Receives refreshSlots and openDetail calls after purchases; the equip path and the unlock
     * callbacks check it for null before use.
     */
    ShopScreen shopCallback = null;

    static {
        PRICES[1] = 1000;
        PRICES[2] = 5000;
        PRICES[3] = 18000;
        PRICES[4] = 42000;
        PRICES[5] = 60000;
        PRICES[6] = 100000;
        PRICES[7] = 200000;
        PRICES[8] = 20;
        PRICES[9] = 15;
        PRICES[11] = 3000;
        PRICES[12] = 5000;
        PRICES[13] = 5000;
        PRICES[14] = 8000;
        PRICES[15] = 2;
        PRICES[16] = 2;
        PRICES[17] = 2;
        PRICES[18] = 2000;
    }

    /**
     * Chooses between the buy controls and the equip controls. reset creates an equip button and
     * an equipped label only for items 0 to 14, and the id check skips every other item, so those
     * null fields are never touched.
     */
    private void refreshButtons() {
        boolean defaultVisible = true;
        if (this.itemId <= 14) {
            // A VIP remaining value of zero or more counts as VIP, and VIP shows items 0 to 7 as
            // owned even when shipUnlocked is false. Example: item 3, not bought, with 0 remaining
            // takes the owned branch and offers equip.
            int vipFlag = VipStore.getInstance().getVipRemaining() >= 0L ? 1 : 0;
            if (!GameData.shipUnlocked[this.itemId] && (this.itemId >= 8 || vipFlag == 0)) {
                this.equippedLabel.setVisible(false);
                this.buyButton.setVisible(true);
                this.equipButton.setVisible(false);
                this.priceGroup.setVisible(true);
            } else {
                // gunUnlocked serves as the equipped flag here: an equipped item shows the label,
                // and any other owned item shows the equip button.
                this.equippedLabel.setVisible(GameData.gunUnlocked[this.itemId]);
                this.equipButton.setVisible(GameData.gunUnlocked[this.itemId] ? false : defaultVisible);
                this.buyButton.setVisible(false);
                this.priceGroup.setVisible(false);
            }
        }
    }

    public ShopItem(int shopType, int itemId, ShopScreen shopCallback) {
        this.shopType = shopType;
        this.itemId = itemId;
        this.shopCallback = shopCallback;
        // The fields above must be set before this call, because reset reads shopType and itemId.
        this.reset();
    }

    /**
     * Lays out all children and is called from the constructor. Types 1 and 2 first shift itemId
     * by 10 and 15. The shifted value then indexes GRID_LAYOUTS, PRICES and the GameData arrays.
     * For example, type 1 with index 2 becomes 12, with price 5000 and grid {4, 3}.
     */
    @Override
    public final void reset() {
        super.reset();
        Sprite bg = new Sprite("image/shop_ui/shop_neikuangdi.png");
        bg.setPosition(0.0f, 0.0f);
        this.addChild(bg);
        Sprite inner = new Sprite("image/shop_ui/shop_neikuang.png");
        inner.setPosition((float)(-bg.getWidth() / 2 + inner.getWidth() / 2 + 10), 0.0f);
        this.addChild(inner);
        this.buttonManager = TouchManager.create();
        switch (this.shopType) {
            case 0:
                // Items 9 and 8 use the wider background. Item 9 shows only a title image and no
                // grid, while item 8 shows a title plus its grid.
                if (this.itemId == 9) {
                    bg.loadBitmap("image/shop_ui/shop_neikuangdi2.png");
                    inner.loadBitmap("image/shop_ui/shop_neikuang5.png");
                    Sprite title = new Sprite("image/shop_ui/shop_zi14.png");
                    title.setPosition(40.0f, -3.0f);
                    this.addChild(title);
                } else if (this.itemId == 8) {
                    bg.loadBitmap("image/shop_ui/shop_neikuangdi2.png");
                    inner.loadBitmap("image/shop_ui/shop_neikuang4.png");
                    Sprite title = new Sprite("image/shop_ui/shop_zi11.png");
                    title.setPosition((float)(-title.getWidth() / 2), -3.0f);
                    this.addChild(title);
                    int[] grid = ShopItem.GRID_LAYOUTS[this.itemId];
                    for (int row = 0; row < grid.length; ++row) {
                        for (int col = 0; col < grid[row]; ++col) {
                            Sprite cell = new Sprite("image/shop_ui/shop_kuai.png");
                            // Cells step across by half a cell width plus 1, starting at 12, and
                            // down by 23 from -38. With a 20-wide cell the columns sit at 12, 23
                            // and 34, and four rows sit at -38, -15, 8 and 31.
                            float cx = (float)((cell.getWidth() / 2 + 1) * col + 12);
                            float cy = (float)(row * 23 - 38);
                            cell.setPosition(cx, cy);
                            this.addChild(cell);
                        }
                    }
                } else {
                    // other guns: show gun image + grid
                    Sprite gunSprite = new Sprite("image/shop_ui/shop_itemgun" + this.itemId + ".png");
                    gunSprite.setPosition(0.0f, 0.0f);
                    inner.addChild(gunSprite);
                    Sprite label = new Sprite("image/shop_ui/shop_zi11.png");
                    label.setPosition((float)(-label.getWidth() / 2), -3.0f);
                    this.addChild(label);
                    int[] grid = ShopItem.GRID_LAYOUTS[this.itemId];
                    for (int row = 0; row < grid.length; ++row) {
                        for (int col = 0; col < grid[row]; ++col) {
                            Sprite cell = new Sprite("image/shop_ui/shop_kuai.png");
                            float cx = (float)((cell.getWidth() / 2 + 1) * col + 12);
                            float cy = (float)(row * 23 - 38);
                            cell.setPosition(cx, cy);
                            this.addChild(cell);
                        }
                    }
                }
                // The buy button, equip button and equipped label share one spot near the right
                // edge, and refreshButtons keeps just one of them visible.
                this.buyButton = Button.createImage("image/shop_ui/shop_goumai1.png");
                this.buyButton.setPosition((float)(bg.getWidth() / 2 - this.buyButton.getWidth() / 2 - 20), (float)(this.buyButton.getHeight() / 2));
                this.addChild(this.buyButton);
                this.buttonManager.addButton(this.buyButton);
                this.buyButton.setListener(this);
                this.equipButton = Button.createImage("image/shop_ui/shop_zhuangbei1.png");
                this.equipButton.setPosition(this.buyButton.getX(), this.buyButton.getY());
                this.addChild(this.equipButton);
                this.buttonManager.addButton(this.equipButton);
                this.equipButton.setListener(this);
                this.equippedLabel = new Sprite("image/shop_ui/shop_zi13.png");
                this.equippedLabel.setPosition(this.buyButton.getX(), this.buyButton.getY());
                this.addChild(this.equippedLabel);
                break;
            case 1:
                // Ids 0 to 4 of the second group become 10 to 14, so they index their own entries
                // in the shared price, grid and GameData tables.
                this.itemId += 10;
                Sprite gunSprite = new Sprite("image/shop_ui/shop_itemgun" + this.itemId + ".png");
                gunSprite.setPosition(0.0f, 0.0f);
                inner.addChild(gunSprite);
                Sprite label = new Sprite("image/shop_ui/shop_zi12.png");
                label.setPosition((float)(-label.getWidth() / 2), -3.0f);
                this.addChild(label);
                int[] grid = ShopItem.GRID_LAYOUTS[this.itemId];
                for (int row = 0; row < grid.length; ++row) {
                    for (int col = 0; col < grid[row]; ++col) {
                        Sprite cell = new Sprite("image/shop_ui/shop_kuai.png");
                        float cx = (float)((cell.getWidth() / 2 + 1) * col + 12);
                        // These layouts have two rows, and the 35 spacing puts them at -22 and 13.
                        float cy = (float)(row * 35 - 22);
                        cell.setPosition(cx, cy);
                        this.addChild(cell);
                    }
                }
                this.buyButton = Button.createImage("image/shop_ui/shop_goumai1.png");
                this.buyButton.setPosition((float)(bg.getWidth() / 2 - this.buyButton.getWidth() / 2 - 20), (float)(this.buyButton.getHeight() / 2));
                this.addChild(this.buyButton);
                this.buttonManager.addButton(this.buyButton);
                this.buyButton.setListener(this);
                this.equipButton = Button.createImage("image/shop_ui/shop_zhuangbei1.png");
                this.equipButton.setPosition(this.buyButton.getX(), this.buyButton.getY());
                this.addChild(this.equipButton);
                this.buttonManager.addButton(this.equipButton);
                this.equipButton.setListener(this);
                this.equippedLabel = new Sprite("image/shop_ui/shop_zi13.png");
                this.equippedLabel.setPosition(this.buyButton.getX(), this.buyButton.getY());
                this.addChild(this.equippedLabel);
                break;
            case 2:
                // Consumables map to ids 15 to 18. Each gets its own panel and description text
                // and has only a buy button.
                this.itemId += 15;
                if (this.itemId == 15) {
                    inner.loadBitmap("image/shop_ui/shop_neikuang1.png");
                    TextBlock header = new TextBlock("补充炮弹30枚", 22);
                    header.setPivot(0.0f, 0.5f);
                    header.setPosition(-30.0f, -40.0f);
                    this.addChild(header);
                    TextBlock line2 = new TextBlock("范围伤害清兵利器", 18);
                    line2.setPivot(0.0f, 0.0f);
                    line2.setPosition(header.getX(), -18.0f);
                    this.addChild(line2);
                    TextBlock line3 = new TextBlock("一次性获得", 18);
                    line3.setPivot(0.0f, 0.0f);
                    line3.setPosition(line2.getX(), 3.0f);
                    this.addChild(line3);
                    TextBlock line4 = new TextBlock("30枚炮弹", 18);
                    line4.setPivot(0.0f, 0.0f);
                    line4.setPosition(line3.getX(), 24.0f);
                    this.addChild(line4);
                    header.setTint(Color.rgb(0, 255, 252));
                } else if (this.itemId == 16) {
                    inner.loadBitmap("image/shop_ui/shop_neikuang2.png");
                    TextBlock header = new TextBlock("补充10000金币", 22);
                    header.setPivot(0.0f, 0.5f);
                    header.setPosition(-30.0f, -40.0f);
                    this.addChild(header);
                    TextBlock line2 = new TextBlock("每日首次购买", 18);
                    line2.setPivot(0.0f, 0.0f);
                    line2.setPosition(header.getX(), -10.0f);
                    this.addChild(line2);
                    TextBlock line3 = new TextBlock("可获得双倍金币", 18);
                    line3.setPivot(0.0f, 0.0f);
                    line3.setPosition(header.getX(), 13.0f);
                    this.addChild(line3);
                    header.setTint(Color.rgb(0, 255, 252));
                    line2.setTint(-1);
                    line3.setTint(-1);
                } else if (this.itemId == 17) {
                    inner.loadBitmap("image/shop_ui/shop_neikuang6.png");
                    TextBlock header = new TextBlock("立即补充三次", 18);
                    header.setPivot(0.0f, 0.0f);
                    header.setPosition(-30.0f, -40.0f);
                    this.addChild(header);
                    TextBlock line2 = new TextBlock("空中支援", 18);
                    line2.setPivot(0.0f, 0.0f);
                    line2.setPosition(header.getX(), -18.0f);
                    this.addChild(line2);
                    TextBlock line3 = new TextBlock("空中支援可毁灭", 18);
                    line3.setPivot(0.0f, 0.0f);
                    line3.setPosition(line2.getX(), 3.0f);
                    this.addChild(line3);
                    TextBlock line4 = new TextBlock("一切生物", 18);
                    line4.setPivot(0.0f, 0.0f);
                    line4.setPosition(line3.getX(), 24.0f);
                    this.addChild(line4);
                } else if (this.itemId == 18) {
                    inner.loadBitmap("image/shop_ui/shop_neikuang3.png");
                    TextBlock header = new TextBlock("补充子弹", 22);
                    header.setPivot(0.0f, 0.5f);
                    header.setPosition(-30.0f, -40.0f);
                    this.addChild(header);
                    TextBlock line2 = new TextBlock("获得100发子弹", 18);
                    line2.setPivot(0.0f, 0.0f);
                    line2.setPosition(header.getX(), -10.0f);
                    this.addChild(line2);
                    header.setTint(Color.rgb(0, 255, 252));
                }
                this.buyButton = Button.createImage("image/shop_ui/shop_goumai1.png");
                this.buyButton.setPosition((float)(bg.getWidth() / 2 - this.buyButton.getWidth() / 2 - 20), (float)(this.buyButton.getHeight() / 2));
                this.addChild(this.buyButton);
                this.buttonManager.addButton(this.buyButton);
                this.buyButton.setListener(this);
                break;
        }
        // Must come after the itemId shift above; otherwise the price for the unshifted id would
        // be read.
        this.price = PRICES[this.itemId];
        this.priceGroup = new SceneNode();
        this.priceGroup.reset();
        this.priceGroup.setPosition(130.0f, -25.0f);
        this.addChild(this.priceGroup);
        // Prices of 50 or less get a different icon and an extra suffix image after the number.
        Sprite coinIcon = new Sprite(this.price <= 50 ? "image/shop_ui/shop_fuhao.png" : "image/shop_ui/shop_jinbi.png");
        coinIcon.setPosition((float)(coinIcon.getWidth() / 2), 0.0f);
        this.priceGroup.addChild(coinIcon);
        BitmapFont priceText = new BitmapFont("image/shop_ui/shop_shuzi.png", "" + this.price, 10);
        // Places the number just right of the icon: the icon center plus half the icon width, half
        // the text width and a 4-unit gap.
        priceText.setPosition(coinIcon.getX() + (float)(coinIcon.getWidth() / 2) + (float)(priceText.getWidth() / 2) + 4.0f, coinIcon.getY() + 2.0f);
        this.priceGroup.addChild(priceText);
        if (this.price <= 50) {
            Sprite suffix = new Sprite("image/shop_ui/shop_fuhao2.png");
            suffix.setPosition(priceText.getX() + (float)(priceText.getWidth() / 2) + (float)(suffix.getWidth() / 2) + 5.0f, priceText.getY() - 2.0f);
            this.priceGroup.addChild(suffix);
        }
        // Runs last because it reads the buttons and the price group created above.
        this.refreshButtons();
    }

    /**
     * Called when a registered button is pressed; the payload tells which button it was.
     */
    @Override
    public final void onMessage(Message msg) {
        Object payload = msg.getPayload();
        if (payload == this.buyButton) {
            // prices above 50 are paid with coins, the rest through PayManager
            if (this.price > 50) {
                // With too few coins, the screen's detail view for this item opens instead of a
                // purchase.
                if (GameData.coins < this.price) {
                    this.shopCallback.openDetail(this);
                } else {
                    this.activate();
                    this.shopCallback.refreshSlots();
                    Graphics.showToast("购买成功");
                }
            } else if (this.itemId == 9) {
                // Each low-price item maps to its own PayManager code and callback class; any
                // follow-up after payment happens in that callback.
                PayManager.getInstance().purchase(4, new UnlockItem9Listener(this));
            } else if (this.itemId == 8) {
                PayManager.getInstance().purchase(5, new UnlockItem8Listener(this));
            } else if (this.itemId == 15) {
                PayManager.getInstance().purchase(6, new NoOpListener(this));
            } else if (this.itemId == 16) {
                PayManager.getInstance().purchase(0, new RefillListener(this));
            } else if (this.itemId == 17) {
                PayManager.getInstance().purchase(2, new NoOpListener2(this));
            } else if (this.itemId == 18) {
                if (GameData.coins >= ShopItem.PRICES[this.itemId]) {
                    GameData.bullets += 100;
                    GameData.coins -= ShopItem.PRICES[this.itemId];
                    GameData.saveSettings();
                    this.shopCallback.refreshSlots();
                    Graphics.showToast("购买成功");
                }
                else {
                    this.shopCallback.openDetail(this);
                }
            }
        } else if (payload == this.equipButton) {
            // Equipping clears every flag in the item's group (0 to 9 or 10 to 14) before setting
            // its own. Only this item is then marked within the group, and it is recorded as the
            // equipped gun or heavy gun.
            if (this.itemId <= 9) {
                for (int i = 0; i < 10; i++) {
                    GameData.gunUnlocked[i] = false;
                }
                GameData.gunUnlocked[this.itemId] = true;
                GameData.equippedGun = this.itemId;
            } else if (this.itemId > 9 && this.itemId < 15) {
                for (int i = 0; i < 5; i++) {
                    GameData.gunUnlocked[i + 10] = false;
                }
                GameData.gunUnlocked[this.itemId] = true;
                GameData.equippedHeavyGun = this.itemId;
            }
            GameData.saveSettings();
            if (this.shopCallback != null) {
                this.shopCallback.refreshSlots();
            }
        }
    }

    /**
     * Forwards a touch to this item's button manager, which routes presses back to onMessage.
     */
    public final void setTouchListener(TouchEvent event) {
        if (this.buttonManager != null) {
            this.buttonManager.dispatch(event);
        }
    }

    /**
     * Reports a fixed size instead of measuring the children.
     */
    @Override
    public final int getWidth() {
        return 540;
    }

    @Override
    public final int getHeight() {
        return 144;
    }

    /**
     * Coin purchase at a price of 50 or more. With enough coins it deducts the price, adds 100
     * bullets for item 18, marks items up to 14 as owned and equips them the way the equip button
     * does, then saves. Example: item 3 with 20000 coins leaves 2000 and equips gun 3. With too
     * few coins nothing changes.
     */
    public final void activate() {
        if (this.price >= 50) {
            if (GameData.coins >= this.price) {
                GameData.coins -= this.price;
                if (this.itemId == 18) GameData.bullets += 100;
                if (this.itemId <= 14) {
                    GameData.shipUnlocked[this.itemId] = true;
                }
                if (this.itemId <= 9) {
                    for (int i = 0; i < 10; i++) {
                        GameData.gunUnlocked[i] = false;
                    }
                    GameData.gunUnlocked[this.itemId] = true;
                    GameData.equippedGun = this.itemId;
                } else if (this.itemId > 9 && this.itemId < 15) {
                    for (int i = 0; i < 5; i++) {
                        GameData.gunUnlocked[i + 10] = false;
                    }
                    GameData.gunUnlocked[this.itemId] = true;
                    GameData.equippedHeavyGun = this.itemId;
                }
                GameData.saveSettings();
            }
        } else if (this.itemId == 18 && GameData.coins >= ShopItem.PRICES[this.itemId]) {
            GameData.coins -= ShopItem.PRICES[this.itemId];
            GameData.bullets += 100;
            GameData.saveSettings();
            this.shopCallback.refreshSlots();
        }
    }

    /**
     * Re-runs refreshButtons so the controls reflect ownership changed elsewhere, such as by the
     * unlock callbacks.
     */
    public final void deactivate() {
        this.refreshButtons();
    }
}
