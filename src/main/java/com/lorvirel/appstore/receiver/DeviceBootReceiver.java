/*
 * When boot completes, sets the application's isrequestParam to 1 and starts BootService; intents
 * with any other action are ignored.
 */
package com.lorvirel.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.service.BootService;
import com.lorvirel.appstore.utils.Logger;

public class DeviceBootReceiver extends BroadcastReceiver {
    public static final String ACTION = Intent.ACTION_BOOT_COMPLETED;
    private static final String TAG = DeviceBootReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, TAG + " DeviceBootReceiver ...");
        // Only intents whose action equals ACTION go further; any other action gets only the first
        // log line.
        if (intent.getAction().equals(ACTION)) {
            Logger.d(TAG, TAG + " DeviceBootReceiver ok!");
            AppStoreApplication.getInstance().isrequestParam = 1;
            Intent serviceLauncher = new Intent(context, BootService.class);
            serviceLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(serviceLauncher);
        }
    }
}
