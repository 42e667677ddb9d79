/*
 * Payment callback that asks the owning shop item's screen to refresh its slots once a purchase
 * completes.
 */
package telnotro.h.achievement;

import telnotro.shop.PayCallback;

final class RefillListener implements PayCallback {
    final ShopItem shop;

    RefillListener(ShopItem shop) {
        this.shop = shop;
    }

    @Override
    public final void onPurchased(int itemId) {
        shop.shopCallback.refreshSlots();
    }
}
