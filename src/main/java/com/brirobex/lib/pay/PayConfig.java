/*
 * Parses the JSON object in config.dat into the channel, the PAY_TYPE backend mask and per-index
 * fee amounts and descriptions, each key falling back to a default through JsonReader. isSuccess
 * is true only if parsing ended without a JSONException; the fee getters return 0 or an empty
 * string for missing arrays or indices out of range.
 */
package com.brirobex.lib.pay;

import android.app.Activity;

import com.brirobex.lib.tools.Helper;
import com.brirobex.lib.tools.JsonReader;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取支付配置文件对象
 */
public class PayConfig {

	private final static String RES_FILE = "config.dat";

	private boolean success = false;
	private int mChannel = 0;
	private int mPayType = 0;
	private int[] mFeeMoney = null;
	private String[] mFeeDescribe = null;

	public PayConfig(Activity activity) {
		String json_str = Helper.loadTextFile(activity, RES_FILE);
		JSONObject json_obj = null;
		InputStream is = null;
		try {
			json_obj = new JSONObject(json_str);
			JsonReader jReader = new JsonReader(json_obj);
			// channel
			mChannel = jReader.getInt("CHANNEL", 0);
			// pay_type
			mPayType = jReader.getInt("PAY_TYPE", 0);
			// fee_money
			JSONArray json_array = jReader.getJsonArray("FEE_MONEY", null);
			if (json_array != null) {
				mFeeMoney = new int[json_array.length()];
				for (int i = 0; i < mFeeMoney.length; i++) {
					mFeeMoney[i] = json_array.getInt(i);
				}
			}
			// fee_describe
			json_array = jReader.getJsonArray("FEE_DESCRIBE", null);
			if (json_array != null) {
				mFeeDescribe = new String[json_array.length()];
				for (int i = 0; i < mFeeDescribe.length; i++) {
					mFeeDescribe[i] = json_array.getString(i);
				}
			}
			// Reached only after both arrays parsed; an earlier failure leaves the fields read so
			// far set but success false.
			success = true;
		} catch (JSONException ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public int getChannel() {
		return mChannel;
	}

	public int getPayType() {
		return mPayType;
	}

	/**
	 * PayDebug divides this by 100 for its price text. With FEE_MONEY [600, 1200], index 1 gives
	 * 1200 and index 2 gives 0.
	 */
	public int getFeeMoney(int index) {
		int money = 0;
		if (mFeeMoney != null && index >= 0 && index < mFeeMoney.length) {
			money = mFeeMoney[index];
		}
		return money;
	}

	public String getFeeDescribe(int index) {
		String describe = "";
		if (mFeeDescribe != null && index >= 0 && index < mFeeDescribe.length) {
			describe = mFeeDescribe[index];
		}
		return describe;
	}
}
