/*
 * Backend over the cmgame GameInterface billing API. onCreate probes for the SDK class before
 * initializing it, then loads fee codes from config_gumi.json or ten built-in codes even when the
 * probe failed. pay bills feeCode[mFeeIndex] and maps the SDK result code to PAY_SUCCESS or
 * PAY_FAILD; exit and more games go through the SDK.
 */
package com.brirobex.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.cmgame.billing.api.GameInterface;

import com.brirobex.lib.tools.Helper;
import com.brirobex.lib.tools.Log;

public class PayGumi extends PayBase {

	@Override
	public void onCreate(Activity activity) {
		try {
			Class.forName("cn.cmgame.billing.api.GameInterface");
			mActivity = activity;
			Log.i("PayGumi init ok");
			GameInterface.initializeApp(activity);
		} catch (Exception ex) {
			Log.i("PayGumi init faild");
		}
		if (!loadFeeCode("config_gumi.json")) {
			feeCode = new String[] { "001", "002", "003", "004", "005", "006", "007", "008", "009", "010" };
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
		// feeIndex must be below feeCode.length, ten with the built-in codes.
		GameInterface.doBilling(mActivity, true, true, feeCode[mFeeIndex], "", new GameInterface.IPayCallback() {
			@Override
			public void onResult(int arg0, String arg1, Object arg2) {
				switch (arg0) {
				// Result codes 1 and 4 count as success and every other code as failure; in each
				// case the request state is reset afterwards.
				case 1:
				case 4:
					mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_SUCCESS);
					break;
				default:
					mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_FAILD);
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

	boolean flag = false;
	@Override
	protected boolean moreGame() {
		// flag stops a second post while one is still queued.
		if(flag){
			return false;
		}
		flag = true;
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameInterface.viewMoreGames(mActivity);
				flag = false;
			}
		});
		
		return true;
	}

	@Override
	protected boolean exitGame() {
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				Helper.exit(mActivity);
			}

			@Override
			public void onCancelExit() {

			}
		});
		// true tells MojiPay the SDK shows the exit prompt itself.
		return true;
	}

	@Override
	public boolean hasMoreGame() {
		return true;
	}

}
