/*
 * Called by PayManager with the item index after each successful purchase.
 */
package telnotro.shop;

public abstract interface PayCallback
{
  public abstract void onPurchased(int item);
}
