/*
 * Runs a bound service that owns four DownloadManager instances, one for each pair of download
 * type (100 download, 200 upgrade) and compel type (0 normal, 1 compel). onCreate builds them and
 * configures each one through ReflexUtil calls by method name: read/write chunk size, task count,
 * target directory and the type pair, with setup called last. Clients bind, receive an
 * AppDownloadBinder that holds the service itself, and pass the same two codes to
 * getDownloadManager to pick a manager. onDestroy destroys all four managers and broadcasts a
 * destroy action so listeners learn that the service is gone.
 */
package com.lorvirel.appstore.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.download.impl.APKDownloadLoaderCompel;
import com.lorvirel.appstore.download.impl.APKDownloadLoaderDefault;
import com.lorvirel.appstore.download.impl.APKUpgradeLoaderCompel;
import com.lorvirel.appstore.download.impl.APKUpgradeLoaderDefault;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ReflexUtil;

public class HuanAppDownloadService extends Service {

    public static final String TAG = HuanAppDownloadService.class.getSimpleName();

    /**
     * Each of the four managers is assigned once in onCreate, and getDownloadManager returns them
     * by reference, so every bound client shares the same instances.
     */
    private DownloadManager dm_download_normal;

    private DownloadManager dm_download_compel;

    private DownloadManager dm_upgrade_normal;

    private DownloadManager dm_upgrade_compel;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "onCreate");

        dm_download_normal = new APKDownloadLoaderDefault(this.getApplicationContext());
        dm_download_compel = new APKDownloadLoaderCompel(this.getApplicationContext());

        dm_upgrade_normal = new APKUpgradeLoaderDefault(this.getApplicationContext());
        dm_upgrade_compel = new APKUpgradeLoaderCompel(this.getApplicationContext());

        // Normal managers read and write in 8 * 1024 = 8192-byte chunks, and compel managers in
        // 1024-byte chunks. The setters are invoked by name, so the compiler does not catch a
        // setter that has been renamed.
        ReflexUtil.execute(dm_download_normal,"setDownload_rw_size",int.class,8 * 1024);
        ReflexUtil.execute(dm_download_compel,"setDownload_rw_size",int.class,1024);

        ReflexUtil.execute(dm_upgrade_normal,"setDownload_rw_size",int.class,8 * 1024);
        ReflexUtil.execute(dm_upgrade_compel,"setDownload_rw_size",int.class,1024);

        // Every manager gets a task count of 1.
        ReflexUtil.execute(dm_download_normal, "setTaskCount", int.class,1);
        ReflexUtil.execute(dm_download_compel, "setTaskCount", int.class,1);
        ReflexUtil.execute(dm_upgrade_normal, "setTaskCount", int.class,1);
        ReflexUtil.execute(dm_upgrade_compel, "setTaskCount", int.class,1);

        // The state is compared with MEDIA_MOUNTED only. Any other state, including
        // MEDIA_MOUNTED_READ_ONLY, selects internal storage.
        boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        // 1: SD card, 0: internal storage
        String dir = AppUtil.getDownloadDir(isSDExist ? 1 : 0);

        Logger.i(TAG,"download dir is:" + dir);

        // All four managers share one directory, chosen once at creation. A card mounted after
        // onCreate does not change it.
        ReflexUtil.execute(dm_download_normal, "setDir", String.class,dir);
        ReflexUtil.execute(dm_download_compel, "setDir", String.class,dir);

        ReflexUtil.execute(dm_upgrade_normal, "setDir", String.class,dir);
        ReflexUtil.execute(dm_upgrade_compel, "setDir", String.class,dir);

        // download type: 100 download, 200 upgrade; compel type: 0 normal, 1 compel
        ReflexUtil.execute(dm_download_normal, "setDownloadType", int.class,100);
        ReflexUtil.execute(dm_download_normal, "setCompelType", int.class,0);

        ReflexUtil.execute(dm_download_compel, "setDownloadType", int.class,100);
        ReflexUtil.execute(dm_download_compel, "setCompelType", int.class,1);

        ReflexUtil.execute(dm_upgrade_normal, "setDownloadType", int.class,200);
        ReflexUtil.execute(dm_upgrade_normal, "setCompelType", int.class,0);

        ReflexUtil.execute(dm_upgrade_compel, "setDownloadType", int.class,200);
        ReflexUtil.execute(dm_upgrade_compel, "setCompelType", int.class,1);

        // setup runs after every setter, so each manager starts with its chunk size, task count,
        // directory and types already applied.
        ReflexUtil.execute(dm_download_normal, "setup");
        ReflexUtil.execute(dm_download_compel, "setup");
        ReflexUtil.execute(dm_upgrade_normal, "setup");
        ReflexUtil.execute(dm_upgrade_compel, "setup");

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind, and each one points at this same service instance.
        // Callers then use the service's methods directly instead of going through IPC.
        final AppDownloadBinder appDownloadBinder = new AppDownloadBinder();
        appDownloadBinder.instance = this;
        return appDownloadBinder;
    }


    public static class AppDownloadBinder extends Binder{
        public HuanAppDownloadService instance;
    }

    /**
     * Maps the code pair to a manager. For example, (0, 200) returns dm_upgrade_normal and (1,
     * 100) returns dm_download_compel. Any other value on either axis falls through both switches
     * and returns null, so callers must check the result.
     */
    public DownloadManager getDownloadManager(int compelType,int downloadType){

        DownloadManager downloadManager = null;

        switch (compelType){
            case 1:
                switch (downloadType){
                    case 100:
                        downloadManager = dm_download_compel;
                        break;
                    case 200:
                        downloadManager = dm_upgrade_compel;
                        break;
                }
                break;
            case 0:
                switch (downloadType){
                    case 100:
                        downloadManager = dm_download_normal;
                        break;
                    case 200:
                        downloadManager = dm_upgrade_normal;
                        break;
                }
                break;
        }
        return downloadManager;

    }

    @Override
    public void onDestroy() {
        // The managers are destroyed before super.onDestroy and before the broadcast, so receivers
        // of the destroy action see them already torn down.
        dm_download_normal.destroy();
        dm_download_compel.destroy();
        dm_upgrade_normal.destroy();
        dm_upgrade_compel.destroy();
        super.onDestroy();
        Intent intent = new Intent("com.lorvirel.appstore.downloadservice.destroy");
        sendBroadcast(intent);
        System.out.println("service 销毁");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.i(TAG,"下载服务启动");
    }


}
