/*
 * Passes the Application object to a third-party SDK's onApplication hook when the process starts.
 */
package telnotro.crossfire;

import android.app.Application;

import com.brirobex.lib.MojiSDK;

public class CrossfireApplication extends Application {

	@Override
	public void onCreate() {

		super.onCreate();
		MojiSDK.onApplication(this);
	}
}
