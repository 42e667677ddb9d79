/*
 * Base class for one billing backend. The public pay stores the request and calls the subclass
 * pay() only when idle; each subclass must reset mFeeIndex to -1 and mCallback to null when its
 * result arrives, or every later request fails.
 */
package com.brirobex.lib.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.brirobex.lib.tools.Helper;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class PayBase {

	public abstract void onCreate(Activity activity);

	public abstract void onDestroy();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onConfigChanged(Configuration newConfig);

	protected abstract void pay();

	protected IPayCallback mCallback;
	protected abstract String getAbout();

	protected abstract boolean moreGame();

	protected abstract boolean exitGame();

	public abstract boolean hasMoreGame();

	protected String[] feeCode = null;

	protected int mFeeIndex = -1;
	Activity mActivity = null;

	public boolean pay(int feeIndex, IPayCallback callback) {
		if (mFeeIndex < 0 && mCallback == null) {
			mFeeIndex = feeIndex;
			mCallback = callback;
			pay();
		} else {
			callback.onPayResult(feeIndex, MojiPayConstant.PAY_FAILD);
		}
		// Always false; the outcome arrives only through the callback.
		return false;
	}

	/**
	 * Needs mActivity set first. On a JSONException it returns false, leaving feeCode unchanged
	 * or, if a later element fails, partly filled with nulls.
	 */
	protected boolean loadFeeCode(String fname) {
		boolean result = false;
		String json_str = Helper.loadTextFile(mActivity, fname);
		try {
			JSONArray json_array = new JSONArray(json_str);
			feeCode = new String[json_array.length()];
			for (int i = 0; i < feeCode.length; i++) {
				feeCode[i] = json_array.getString(i);
			}
			result = true;
		} catch (JSONException e) {
		}
		return result;
	}
}
