package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for China Telecom's egame pay SDK, which can't be had here.
 * It answers every payment unpaid and confirms every exit.
 */
public class EgamePay {

	private static final String TAG = "EgamePay";

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params.get("toolsAlias") + ": unpaid");
		listener.payFailed(params, -1);
	}

	public static void moreGame(Activity activity) {
		Log.i(TAG, "moreGame");
	}

	public static void exit(Activity activity, EgameExitListener listener) {
		listener.exit();
	}
}
