/*
 * Restarts HuanAppDownloadService when the "downloadservice.destroy" broadcast arrives; any other
 * action is ignored.
 */
package com.lorvirel.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.utils.Logger;

public class ReBootReceiver extends BroadcastReceiver {

    public static final String TAG = ReBootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.lorvirel.appstore.downloadservice.destroy")) {
            Logger.i(TAG, "服务被自启动");
            // The explicit intent by class starts this app's own service.
            Intent reBootIntent = new Intent(context, HuanAppDownloadService.class);
            context.startService(reBootIntent);
        }
    }
}
