/*
 * Backend over the egame pay SDK. onCreate probes for the SDK class first, so a missing SDK is
 * caught and leaves mActivity and feeCode unset; otherwise fee codes come from config_egame.json
 * or nine built-in codes. pay sends the fee code as toolsAlias, and success, failure and cancel
 * each report and reset the request. exitGame hands exit to the SDK's own prompt.
 */
package com.brirobex.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.brirobex.lib.tools.Helper;

import java.util.HashMap;
import java.util.Map;

public class PayEgame extends PayBase {

	@Override
	public void onCreate(Activity activity) {
		try {
			Class.forName("cn.egame.terminal.paysdk.EgamePay");
			mActivity = activity;
			EgamePay.init(mActivity);
			if (!loadFeeCode("config_egame.json")) {
				feeCode = new String[] { "001", "002", "003", "004", "005", "006", "007", "008", "009" };
			}
		} catch (Exception ex) {

		}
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
		HashMap<String, String> payParams = new HashMap<String, String>();
		// feeIndex must be below feeCode.length, nine with the built-in codes, or this lookup
		// throws.
		payParams.put("toolsAlias", feeCode[mFeeIndex]);
		EgamePay.pay(mActivity, payParams, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> arg0) {
				mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_SUCCESS);
				mFeeIndex = -1;
				mCallback = null;
			}

			@Override
			public void payFailed(Map<String, String> arg0, int arg1) {
				mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_FAILD);
				mFeeIndex = -1;
				mCallback = null;
			}

			@Override
			public void payCancel(Map<String, String> arg0) {
				// Cancel is reported as PAY_FAILD.
				mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_FAILD);
				mFeeIndex = -1;
				mCallback = null;
			}
		});
	}

	@Override
	protected String getAbout() {
		return null;
	}

	boolean flag = false;
	@Override
	protected boolean moreGame() {
		// flag blocks a second post while one is queued and is cleared once the SDK call runs;
		// false means a call was already pending.
		if(flag){
			return false;
		}
		flag = true;
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				EgamePay.moreGame(mActivity);
				flag = false;
			}
		});
		return true;
	}

	@Override
	protected boolean exitGame() {
		EgamePay.exit(mActivity, new EgameExitListener() {
			@Override
			public void exit() {
				Helper.exit(mActivity);
			}
			
			@Override
			public void cancel() {
				
			}
		});
		// true makes MojiPay skip its own exit dialog.
		return true;
	}

	@Override
	public boolean hasMoreGame() {
		return true;
	}

}
