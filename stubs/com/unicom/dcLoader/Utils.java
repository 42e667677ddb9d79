package com.unicom.dcLoader;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for China Unicom's wo pay SDK, which can't be had here.
 * It answers every payment unpaid (flag 2).
 */
public class Utils {

	private static final String TAG = "Unipay";
	private static Utils instance;

	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, int flag2, String msg);
	}

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Application app, UnipayPayResultListener listener) {
		Log.i(TAG, "initSDK");
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
		Log.i(TAG, "initPayContext");
	}

	public void pay(Activity activity, String payCode, UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + payCode + ": unpaid");
		listener.PayResult(payCode, 2, 0, "unpaid");
	}
}
