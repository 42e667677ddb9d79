/*
 * Billing backend without an SDK: pay shows a confirm dialog built from MojiPay's config, buying
 * reports PAY_SUCCESS, cancelling PAY_FAILD, and both reset the request state. It handles neither
 * more games nor exit, so MojiPay shows its own exit dialog.
 */
package com.brirobex.lib.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

public class PayDebug extends PayBase {

	@Override
	public void onCreate(Activity activity) {
		mActivity = activity;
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
		// Integer division drops fractions, so a fee of 650 shows as 6. MojiPay's config is read
		// without a check, so MojiPay.onCreate must have loaded it.
		new AlertDialog.Builder(mActivity).setPositiveButton("购买", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Resetting after the callback reopens PayBase.pay for the next request.
				mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_SUCCESS);
				mFeeIndex = -1;
				mCallback = null;
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mCallback.onPayResult(mFeeIndex, MojiPayConstant.PAY_FAILD);
				mFeeIndex = -1;
				mCallback = null;
			}
		}).setTitle("道具购买").setMessage("是否花费" + (MojiPay.getInstance().config.getFeeMoney(mFeeIndex) / 100) + "元，购买" + MojiPay.getInstance().config.getFeeDescribe(mFeeIndex) + "?").show();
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
