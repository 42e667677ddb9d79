/*
 * Shared result codes and bit masks. Each carrier owns one byte of the mask, and each PAY_*
 * backend value is a single bit in its carrier's byte, e.g. PAY_WO 0x100 lies in MASK_CU.
 */
package com.brirobex.lib.pay;

public class MojiPayConstant {
	
	public static final int PAY_SUCCESS = 1;
	public static final int PAY_FAILD = 2;


	public static final int MASK_CM = 0x000000FF;
	public static final int MASK_CU = 0x0000FF00;
	public static final int MASK_CT = 0x00FF0000;
	public static final int MASK_OTHER = 0x8F000000;

	public static final int CHANNEL_CM = 0x00000001;
	public static final int CHANNEL_CU = 0x00000002;
	public static final int CHANNEL_CT = 0x00000003;
	public static final int CHANNEL_OTHER = 0x0000FFFF;

	public static final int PAY_GUMI = 0x00000001;
	public static final int PAY_WO = 0x00000100;
	public static final int PAY_EGAME = 0x00010000;
	public static final int PAY_ET = 0x00020000;
	public static final int PAY_ALI = 0x01000000;

	/**
	 * Bit 30 lies outside every MASK_* value.
	 */
	public final static int PAY_DEBUG = 1 << 30;

}
