/*
 * Payment callback for item 8: clears the equipped flags for guns 0 to 9, marks item 8 owned and
 * equipped, saves, then refreshes the shop item's buttons and its screen.
 */
package telnotro.h.achievement;

import telnotro.crossfire.GameData;
import telnotro.shop.PayCallback;

final class UnlockItem8Listener implements PayCallback {
    final ShopItem shop;

    UnlockItem8Listener(ShopItem shop) {
        this.shop = shop;
    }

    @Override
    public final void onPurchased(int itemId) {
        for (int i = 0; i < 10; i++) {
            GameData.gunUnlocked[i] = false;
        }
        GameData.shipUnlocked[8] = true;
        GameData.gunUnlocked[8] = true;
        GameData.equippedGun = 8;
        GameData.saveSettings();
        shop.deactivate();
        if (shop.shopCallback != null) {
            shop.shopCallback.refreshSlots();
        }
    }
}
