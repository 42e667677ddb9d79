/*
 * Another payment callback holding a shop item; its empty onPurchased leaves game state unchanged.
 */
package telnotro.h.achievement;

import telnotro.shop.PayCallback;

final class NoOpListener2 implements PayCallback {
    final ShopItem shop;

    NoOpListener2(ShopItem shop) {
        this.shop = shop;
    }

    @Override
    public final void onPurchased(int itemId) {
    }
}
