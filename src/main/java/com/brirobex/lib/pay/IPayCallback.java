/*
 * Receives the outcome of one payment: the fee index paid for and PAY_SUCCESS or PAY_FAILD.
 */
package com.brirobex.lib.pay;

public interface IPayCallback {

	void onPayResult(int feeIndex, int result);
	
}
