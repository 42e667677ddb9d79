/*
 * Payment callback tied to a shop item; its onPurchased does nothing when a purchase completes.
 */
package telnotro.h.achievement;

import telnotro.shop.PayCallback;

final class NoOpListener implements PayCallback {
    final ShopItem shop;

    NoOpListener(ShopItem shop) {
        this.shop = shop;
    }

    @Override
    public final void onPurchased(int itemId) {
    }
}
