/*
 * Backend over the Unicom Utils pay API. onCreate probes for the SDK class, registers a listener
 * that only logs, and loads fee codes from config_wo.json, which has no built-in fallback, so pay
 * needs that file to have parsed. It offers no more-games or exit handling, leaving MojiPay's own
 * exit dialog in use.
 */
package com.brirobex.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.brirobex.lib.tools.Log;
import com.unicom.dcLoader.Utils;

public class PayWo extends PayBase {

	@Override
	public void onCreate(Activity activity) {
		try {
			Class.forName("com.unicom.dcLoader.Utils");
			mActivity = activity;
			Utils.getInstances().initPayContext(mActivity, new Utils.UnipayPayResultListener() {
				@Override
				public void PayResult(String arg0, int arg1, int arg2, String arg3) {
					Log.i("CU PAY init finish.");
				}
			});
		} catch (Exception ex) {
		}

		loadFeeCode("config_wo.json");
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onConfigChanged(Configuration newConfig) {

	}

	@Override
	protected void pay() {
		Utils.getInstances().pay(mActivity, feeCode[mFeeIndex], new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int flag, int flag2, String arg3) {
				// flag 1 reports PAY_SUCCESS, 2 and 3 report PAY_FAILD; any other value sends no
				// result, but the state below is still reset.
				switch (flag) {
				case 1:
					mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_SUCCESS);
					break;
				case 2:
				case 3:
					mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_FAILD);
					break;
				default:
					break;
				}
				mFeeIndex = -1;
				mCallback = null;
			}
		});
	}

	@Override
	protected String getAbout() {
		return null;
	}

	@Override
	protected boolean moreGame() {
		return false;
	}

	@Override
	protected boolean exitGame() {
		return false;
	}

	@Override
	public boolean hasMoreGame() {
		return false;
	}
}
