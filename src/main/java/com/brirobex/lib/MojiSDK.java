/*
 * Initializes the Unicom payment SDK for the whole application: it loads a native library, then
 * calls initSDK with a listener that ignores results.
 */
package com.brirobex.lib;

import android.app.Application;

import com.unicom.dcLoader.Utils;

/**
 * 初始化所有的SDK
 * 
 */
public class MojiSDK {
	public static void onApplication(Application app) {
		// WOPAY
		try {
			System.loadLibrary("megjb");
		} catch (Throwable e) {
		}
		try {
			// Probes for the SDK class first; every Throwable is swallowed, so a missing library
			// or SDK never stops startup.
			Class.forName("com.unicom.dcLoader.Utils");
			Utils.getInstances().initSDK(app, new Utils.UnipayPayResultListener() {
				@Override
				public void PayResult(String arg0, int arg1, int arg2, String arg3) {

				}
			});
		} catch (Throwable ex) {
		}
	}
}
