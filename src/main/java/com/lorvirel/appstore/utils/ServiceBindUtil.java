/*
 * Binds to a service just long enough to hand its binder to a Callback, then unbinds.
 * BIND_AUTO_CREATE creates the service if needed, and the anonymous connection unbinds itself
 * inside onServiceConnected.
 */
package com.lorvirel.appstore.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceBindUtil {
	
	public static void bindService(Context context,Class serviceClz,final Callback callback) {
		Intent newIntent = new Intent(context, serviceClz);
		bindService(context, newIntent, callback);
	}
	
	public static void bindService(final Context context, Intent intent, final Callback callback) {
		context.bindService(intent, new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A null binder skips the callback but still unbinds. Work that needs the binding
				// active must happen inside the callback, because the binding is released right
				// after it.
				if (service != null) callback.onServiceConnected(name, service);
				context.unbindService(this);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public static interface Callback {
		public void onServiceConnected(ComponentName name, IBinder service);
	}
}
