/*
 * Tests the payment code under Robolectric. A purchase on the CHANNEL_CT channel reports PAY_FAILD
 * for the same fee index once the main looper runs. Helper turns the SIM operator into a channel
 * mask, 0 for an empty operator, and picks one pay type from a mask.
 */
package com.brirobex.lib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brirobex.lib.tools.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telnotro.crossfire.CrossfireApplication;

@RunWith(RobolectricTestRunner.class)
public class MojiPayTest {

	@Test
	public void realMoneyPurchaseAnswersUnpaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(activity.getApplication() instanceof CrossfireApplication);
		// Destroyed first so onCreate runs on an instance made in this test.
		MojiPay.getInstance().destroy();
		MojiPay pay = MojiPay.getInstance();
		pay.onCreate(activity);
		assertEquals(MojiPayConstant.CHANNEL_CT, pay.getChannel());
		assertTrue(pay.hasMoreGame());
		// -1 marks that the callback has not run yet.
		final int[] result = { -1, -1 };
		pay.pay(3, new IPayCallback() {
			@Override
			public void onPayResult(int feeIndex, int code) {
				result[0] = feeIndex;
				result[1] = code;
			}
		});
		// Runs the tasks posted to the main looper, so the callback has answered before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, result[0]);
		assertEquals(MojiPayConstant.PAY_FAILD, result[1]);
	}

	@Test
	public void cardChannelAndPayType() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("");
		assertEquals(0, Helper.GetCardChannel(activity));
		shadowOf(tm).setSimOperator("46003");
		assertEquals(MojiPayConstant.MASK_CT, Helper.GetCardChannel(activity));
		// The same two-type mask gives PAY_EGAME when ANDed with MASK_CT and PAY_GUMI on its own;
		// an empty mask gives 0.
		assertEquals(MojiPayConstant.PAY_EGAME,
				Helper.pickPayType(MojiPayConstant.MASK_CT & (MojiPayConstant.PAY_EGAME | MojiPayConstant.PAY_GUMI)));
		assertEquals(MojiPayConstant.PAY_GUMI, Helper.pickPayType(MojiPayConstant.PAY_EGAME | MojiPayConstant.PAY_GUMI));
		assertEquals(0, Helper.pickPayType(0));
	}
}
