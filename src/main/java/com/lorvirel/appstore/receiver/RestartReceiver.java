/*
 * Opens WelcomeActivity when a package broadcast names this app's own package; broadcasts about
 * other packages do nothing.
 */
package com.lorvirel.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvirel.appstore.ui.WelcomeActivity;

public class RestartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("RestartReceiver", intent.toString());
		// strip the "<scheme>:" prefix to get the package name
		String packageName = intent.getDataString()
				.replace(intent.getData().getScheme() + ":", "").trim();
		if (packageName.equals(context.getPackageName())) {
			Intent restart = new Intent(context, WelcomeActivity.class);
			// NEW_TASK is required because a receiver's context is not an Activity.
			restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(restart);
		}
	}
}
