/*
 * Bridges the game to the MojiPay SDK as a lazily created singleton. purchase stores the caller's
 * callback and starts payment. The SDK reports back through onPayResult, which runs payResult on
 * the game stage's thread when a stage exists. payResult grants the bought item, saves GameData
 * and notifies the stored callback.
 */
package telnotro.shop;

import android.app.Activity;

import telnotro.crossfire.GameData;
import telnotro.graphics.Graphics;
import telnotro.scene.GameStage;
import telnotro.storage.VipStore;

import com.brirobex.lib.pay.IPayCallback;
import com.brirobex.lib.pay.MojiPay;

public final class PayManager implements IPayCallback
{
  /**
   * Seven entries, one per item index 0 to 6 that payResult handles.
   */
  public static final int[] ITEM_COSTS = { 2, 2, 2, 6, 15, 20, 2 };
  private static PayManager instance = null;

  Activity activity = null;
  PayCallback callback = null;
  int pendingItem = -1;

  PayManager() {
  }

  public static PayManager getInstance() {
    if (instance == null) 
      instance = new PayManager();

    return instance;
  }

  public static void showMoreGames() {
    MojiPay.getInstance().moreGame();
  }

  public static void onActivityResult() {
  }
  public static void onDestroy() {
  }
  public static void onPause() {
  }
  public static void onResume() {
  }
  public static void onStart() {
  }
  public static void onStop() {
  }

  public static void onBackPressed() {
    MojiPay.getInstance().exitGame();
  }

  public final void initSdk(Activity act)
  {
    activity = act;
    MojiPay.getInstance().onCreate(act);
  }

  public final boolean purchase(int itemIndex, PayCallback sink)
  {
    // Until GameData.slotValues[0] reaches 3, a toast is shown and no payment starts; the method
    // returns true either way.
    if (GameData.slotValues[0] < 3) {
      Graphics.showToast("通过第一关后开启该功能。");
      return true;
    }
    // Only the latest callback is kept, so a newer purchase replaces the one still waiting.
    callback = sink;
    MojiPay.getInstance().pay(itemIndex, this);
    return true;
  }

  @Override
  public final void onPayResult(final int item, final int code)
  {
    // 战斗中的结果交给游戏线程处理
    if (GameStage.instance != null)
    {
      GameStage.instance.post(new Runnable() {
        @Override
        public void run()
        {
          payResult(item, code);
        }
      });
      return;
    }
    payResult(item, code);
  }

  final void payResult(int item, int code)
  {
    // Code 1 means success; any other code shows a failure toast and grants nothing.
    if (code == 1) {
      switch (item) {
      case 0:
        GameData.coins += 10000;

        // The first gold purchase while due pays double, 20000 coins instead of 10000, and the
        // bonus is then recorded.
        if (VipStore.getInstance().isFirstBuyGoldDue()) {
          GameData.coins += 10000;
          VipStore.getInstance().recordFirstBuyGold();
        }

        Graphics.showToast("购买成功");
        break;
      case 1:
        GameData.bombsUsed += 1;
        Graphics.showToast("购买成功");
        break;
      case 2:
        GameData.airStrikes += 3;
        Graphics.showToast("购买成功");
        break;
      case 3:
        VipStore.getInstance().startVipWeek();
        Graphics.showToast("购买成功");
        break;
      case 4:
        GameData.shipUnlocked[9] = true;
        GameData.equippedGun = 9;
        Graphics.showToast("购买成功");
        break;
      // Item 5 grants nothing and shows no toast, though the save and the callback below still
      // run.
      case 5:
        break;
      case 6:
        GameData.shells += 30;
        Graphics.showToast("购买成功");
        break;
      }
      GameData.saveSettings();

      if (callback != null)
        callback.onPurchased(item);
    }
    else
    {
      Graphics.showToast("购买失败");
      if (callback != null)
      {
        callback.getClass();
      }
    }
  }
}
