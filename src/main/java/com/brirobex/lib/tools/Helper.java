/*
 * Static helpers for the pay library: an asset read as UTF-8 text, the SIM operator mapped to a
 * carrier mask, a mask cut down to one bit, and app exit.
 */
package com.brirobex.lib.tools;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.brirobex.lib.pay.MojiPayConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class Helper {

	/**
	 * 读取 assets 里的文本文件，读不到时返回 ""
	 */
	public static String loadTextFile(Activity activity, String name) {
		String text = "";
		try {
			InputStream is = activity.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the stream, so any non-positive count ends the copy.
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			text = out.toString("UTF-8");
		} catch (Exception ex) {
		}
		return text;
	}

	/**
	 * SIM 卡运营商对应的掩码，没有 SIM 卡时返回 0
	 */
	public static int GetCardChannel(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm != null ? tm.getSimOperator() : null;
		if (op == null) {
			return 0;
		}
		// Each operator code is matched exactly; any code not listed here falls through to 0.
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return MojiPayConstant.MASK_CM;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return MojiPayConstant.MASK_CU;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return MojiPayConstant.MASK_CT;
		}
		return 0;
	}

	/**
	 * 从掩码里挑出一种支付方式（最低的一位）
	 */
	public static int pickPayType(int mask) {
		// The two's-complement trick keeps only the lowest set bit: mask 6 (binary 110) gives 2,
		// and mask 0 gives 0.
		return mask & -mask;
	}

	public static void exit(Activity activity) {
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
