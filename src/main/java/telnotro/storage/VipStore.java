/*
 * Keeps a few persistent player flags in the SharedPreferences file fire_save.dat: a VIP expiry
 * time, a once-a-day first gold purchase and a UI tutorial flag. Timestamps are XOR-masked on
 * write and unmasked on read. init must run before any other instance call, since prefs and editor
 * start null.
 */
package telnotro.storage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public final class VipStore {
	private final static long NORMAL_XOR = 875902519l;
	private static VipStore sInstance = null;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;

	VipStore() {
	}

	public static VipStore getInstance() {
		if (sInstance == null) {
			sInstance = new VipStore();
		}
		return sInstance;
	}

	public static long tomorrowStart() {
		long now = System.currentTimeMillis();
		// Truncating to whole seconds makes the millisecond field zero, which set() below does not
		// clear, so the result is exactly midnight. The lenient Calendar rolls day 32 into the
		// next month, e.g. 31 January gives 1 February 00:00:00 local time.
		now /= 1000;
		now *= 1000;
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(now);
		instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH),
				instance.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
		return instance.getTimeInMillis();
	}

	private long readTime(final String key) {
		return prefs.getLong(key, NORMAL_XOR) ^ 0x34353637l;

	}

	/**
	 * Only stages the value in the editor; commitEdits must follow to persist it.
	 */
	private void writeTime(final String key, long time) {
		time ^= 0x34353637l;
		editor.putLong(key, time);
	}

	private synchronized void onLoaded() {

	}

	private synchronized void commitEdits() {
		editor.commit();
	}

	private static long todayStart() {
		long now = System.currentTimeMillis();
		now /= 1000;
		now *= 1000;
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(now);
		instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH),
				instance.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return instance.getTimeInMillis();
	}

	public final void init(Activity app) {
		prefs = app.getApplicationContext().getSharedPreferences("fire_save.dat", Context.MODE_PRIVATE);
		editor = prefs.edit();
		onLoaded();
	}

	public final void startVipWeek() {
		// 604800000 ms is seven days from now.
		writeTime("vip_enable_time", System.currentTimeMillis() + 604800000);
		commitEdits();
	}

	public final long getVipRemaining() {
		// Negative once the VIP period has ended.
		return readTime("vip_enable_time") - System.currentTimeMillis();
	}

	public final boolean isUiTaught() {
		return prefs.getBoolean("ui_teach", false);
	}

	public final void markUiTaught() {
		editor.putBoolean("ui_teach", true);
		commitEdits();
	}

	public final boolean isFirstBuyGoldDue() {
		// True until recordFirstBuyGold stores today's midnight; then false until the next local
		// midnight passes.
		return todayStart() > readTime("first_buy_gold_time");
	}

	public final void recordFirstBuyGold() {
		writeTime("first_buy_gold_time", todayStart());
		commitEdits();
	}
}
