/*
 * Routes info and error messages to Android's log under one fixed tag.
 */
package com.brirobex.lib.tools;

public class Log {

	private static final String TAG = "MojiPay";

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
