package cn.cmgame.billing.api;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for China Mobile's cmgame billing SDK, which can't be had here.
 * It answers every billing unpaid (code 2) and confirms every exit.
 */
public class GameInterface {

	private static final String TAG = "GameInterface";

	public interface IPayCallback {
		void onResult(int code, String billingCode, Object extra);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingCode,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingCode + ": unpaid");
		callback.onResult(2, billingCode, null);
	}

	public static void viewMoreGames(Activity activity) {
		Log.i(TAG, "viewMoreGames");
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		callback.onConfirmExit();
	}
}
