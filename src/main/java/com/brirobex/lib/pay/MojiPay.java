/*
 * Singleton that picks one billing backend and routes payments through it. onCreate must run
 * first: it loads PayConfig, narrows the configured PAY_TYPE mask by the SIM channel, reduces it
 * to one type with Helper.pickPayType and builds the matching PayBase from pay_map. pay forwards
 * one request at a time to that backend with this object as callback, and onPayResult relays the
 * outcome and frees the slot.
 */
package com.brirobex.lib.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseArray;

import com.brirobex.lib.tools.Helper;
import com.brirobex.lib.tools.Log;

public class MojiPay implements IPayCallback {

	// 存放所有的支付类
	private static SparseArray<Class<? extends PayBase>> pay_map = new SparseArray<Class<? extends PayBase>>();
	static {
		// Keys are the single-bit PAY_* values; a picked type with no entry here leaves mPay null,
		// so pay fails at once.
		pay_map.put(MojiPayConstant.PAY_WO, PayWo.class);
		pay_map.put(MojiPayConstant.PAY_EGAME, PayEgame.class);
		pay_map.put(MojiPayConstant.PAY_GUMI, PayGumi.class);
		pay_map.put(MojiPayConstant.PAY_DEBUG, PayDebug.class);
	}

	// 支付管理类的懒汉模式
	private static MojiPay instance = null;
	private boolean isInit = false;

	// 主程
	private Activity mActivity = null;

	// 最后选择的支付类型
	private int pay_type = -1;
	protected PayConfig config = null;

	private IPayCallback mCallback = null;
	private PayBase mPay = null;

	/**
	 * 增加一个支付类型
	 * 
	 * @param id
	 * @param pay
	 */
	public static void addPayMethod(int id, Class<? extends PayBase> pay) {
		// 把支付类型丢进去
		pay_map.put(id, pay);
	}

	public static MojiPay getInstance() {
		if (instance == null) {
			instance = new MojiPay();
		}
		return instance;
	}

	/**
	 * 初始化支付类
	 * 
	 * @param activity
	 */
	public void onCreate(Activity activity) {

		// 初始化两个所有方法都需要的东西
		if (mActivity != activity) {
			// 主程
			mActivity = activity;
			// 加载配置文件
			config = new PayConfig(mActivity);
			// 如果 config 加载失败，前面就失败了，没必要继续了
			if (!config.isSuccess()) {
				// mActivity is already set, so calling onCreate again with the same activity
				// returns early and the load is not retried.
				Log.e("config 加载失败");
				return;
			} else {
				isInit = true;
			}

			// pay_type
			int tmp = Helper.GetCardChannel(mActivity);
			Log.i("GetCardChannel:" + tmp);
			// The AND keeps backends both configured and matching the SIM, e.g. 0x0000FF00 &
			// 0x00010101 gives 0x00000100 (PAY_WO); with no overlap the whole configured mask is
			// used.
			pay_type = tmp & config.getPayType();
			if (pay_type == 0) {
				pay_type = Helper.pickPayType(config.getPayType());
			} else {
				pay_type = Helper.pickPayType(pay_type);
			}
			Log.i("FinalPayType:" + pay_type);
			Class<? extends PayBase> cls = pay_map.get(pay_type);
			if (cls != null) {
				try {
					// Any Exception from construction or the backend's onCreate leaves mPay null.
					mPay = cls.newInstance();
					mPay.onCreate(mActivity);
				} catch (Exception ex) {
					mPay = null;
				}
			}
		}
	}

	public int getChannel() {
		return isInit ? config.getChannel() : 0;
	}

	public String getAbout() {
		return mPay != null ? mPay.getAbout() : null;
	}

	public void moreGame() {
		if (mPay != null) {
			mPay.moreGame();
		}
	}

	public boolean hasMoreGame() {
		// Reads config directly, so onCreate must have run. True only when the backend offers more
		// games and the channel is 1 or CHANNEL_CT.
		int channel = config.getChannel();
		boolean ret = true;
		if (mPay != null) {
			if (mPay.hasMoreGame()) {
				switch (channel) {
				case 1:
				case MojiPayConstant.CHANNEL_CT:
					ret = true;
					break;
				default:
					ret = false;
					break;
				}
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	private boolean flag = false;

	public void exitGame() {
		if (mPay != null) {
			if (mPay.exitGame()) {
				return;
			}
		}
		// flag only stops a second dialog being posted before the first runnable runs; show()
		// returns at once, so it is cleared as soon as the dialog appears.
		if(!flag){
			flag = true;
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
					adb.setTitle("提示");
					adb.setMessage("确定要退出游戏吗？？");
					adb.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					adb.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Helper.exit(mActivity);
						}
					});
					adb.show();
					flag = false;
				}
			});
		}
	}

	/**
	 * 开始支付
	 */
	public boolean pay(final int feeIndex, IPayCallback callback) {
		boolean result = false;
		if (mPay == null) {
			callback.onPayResult(feeIndex, MojiPayConstant.PAY_FAILD);
		} else {
			// mCallback stays set until onPayResult; meanwhile a second request gets PAY_FAILD
			// synchronously and pay returns false.
			if (mCallback == null) {
				mCallback = callback;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPay.pay(feeIndex, MojiPay.this);
					}
				});
				result = true;
			} else {
				callback.onPayResult(feeIndex, MojiPayConstant.PAY_FAILD);
			}
		}
		return result;
	}

	// 支付完成
	@Override
	public void onPayResult(int fee_index, int result) {
		// The caller is notified before mCallback is cleared, so a new pay started from inside the
		// callback is refused.
		if (mCallback != null) {
			mCallback.onPayResult(fee_index, result);
			mCallback = null;
		}
	}

	public void destroy() {
		// Only drops the static reference; the backend is not destroyed, and the next getInstance
		// returns a new object that needs onCreate again.
		instance = null;
	}
}
