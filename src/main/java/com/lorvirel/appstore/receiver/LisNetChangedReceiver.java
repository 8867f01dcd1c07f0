/*
 * On a connectivity broadcast with a network available, binds HuanAppDownloadService. Once it is
 * connected, it goes through four of the service's download managers and re-executes every task
 * whose model is 6. When no network is available, nothing happens.
 */
package com.lorvirel.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.ServiceBindUtil;

import java.util.List;

public class LisNetChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (AppUtil.isNetworkAvailable(context)) {
            // Binding is asynchronous, so the restart runs only in the callback, after the service
            // is connected. The bind uses the application context rather than the receiver's
            // context.
            ServiceBindUtil.bindService(context
                            .getApplicationContext(), HuanAppDownloadService.class,
                    new ServiceBindUtil.Callback() {
                        @Override
                        public void onServiceConnected(ComponentName name,
                                                       IBinder service) {
                            HuanAppDownloadService.AppDownloadBinder binder = (HuanAppDownloadService.AppDownloadBinder) service;
                            HuanAppDownloadService instance = binder.instance;
                            // resume waiting tasks of every download queue
                            reStart(instance.getDownloadManager(1, 100));
                            reStart(instance.getDownloadManager(1, 200));
                            reStart(instance.getDownloadManager(0, 100));
                            reStart(instance.getDownloadManager(0, 200));
                        }
                    }
            );
        }
    }

    void reStart(DownloadManager manager) {
        // Only entries with model 6 are passed to execute, with 2 and false; all other entries are
        // left as they are.
        List<DownloadInfo> list = manager.list();
        for (DownloadInfo info : list) {
            if (info.model == 6)
                manager.execute(2, info, false);
        }
    }
}
