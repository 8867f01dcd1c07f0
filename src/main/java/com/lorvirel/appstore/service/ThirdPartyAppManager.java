/*
 * Handles broadcast actions from a third-party store by turning them into portal requests and
 * queued downloads. The constructor binds HuanAppDownloadService. Once connected, it takes the
 * normal-download and normal-upgrade managers from that service, and until then those fields are
 * null and download or upgrade requests are skipped. AcceptAction dispatches on the intent action.
 * An upgrade query sends the installed-package list to the portal as command 9, and when message
 * 10 reaches the main-thread handler, it broadcasts the packages that can upgrade. An upgrade
 * request queues stored upgrade records. A download request fetches each app's detail as command 4
 * and queues the app.
 */
package com.lorvirel.appstore.service;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetAppDetailResponse;
import com.lorvirel.appstore.json.entity.UpgradeAppResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalCmdTransfer;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.DownloadActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 第三方应用商店管理工具类,主要完成第三方应用商店查询是否可升级接口返回
 */
public class ThirdPartyAppManager {
    private static final String TAG = "ThirdAppManager";
    private Context context;
    private Handler handler;
    private PortalNetThread netComThread;
    private AppStoreDBManager dbManager;
    /**
     * These extra keys and the action strings form the contract with the other side of the
     * broadcasts, so changing one changes what senders and receivers must use.
     */
    private String UPDATE_APP_PKG_LIST = "appupdatepkglist";
    private String UPDATE_APP_STATUS_LIST = "appupdatestatuslist";
    private String APKPKGNAMELIST= "apkpkgnameList";
    private String APPIDLIST= "appIdList";
    private String ISDOWNLOAD = "isDownload";
    private String ENTRYDOWNLOADPAGE = "entryDownloadPage";
    private String IS_SAVE_DB = "is_save_db";
    /**
     * Set by each download broadcast and cleared by the first successful detail reply. At most one
     * DownloadActivity launch follows each broadcast, even when it asks for several apps.
     */
    private boolean entryDownloadPage = false;
    //bind Service
    private DownloadManager normaldm;
    private DownloadManager upgradedm;
    private HuanAppDownloadService localService;

    public ThirdPartyAppManager(Context context){
        this.context = context;
        dbManager = AppStoreDBManagerImpl.getInstance(context);
        // The handler is tied to the main looper, so the portal reply is parsed on the main thread
        // no matter which thread sends message 10.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // upgrade list received from the portal
                    case 10:
                        parseUpgradeApp();
                        break;
                    default:
                        break;
                }
            }
        };
        // Binding is asynchronous. normaldm and upgradedm stay null until onServiceConnected runs,
        // so broadcasts handled right after construction queue no downloads.
        bindService();
    }

    private void bindService() {
        Intent downloadServiceIntent = new Intent(context,HuanAppDownloadService.class);
        if(context != null){
            context.bindService(downloadServiceIntent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void AcceptAction(Intent intent){
        String action = intent.getAction();
        // Null or empty actions are ignored, and unknown actions fall through all three branches.
        if(action == null || "".equals(action)){
            return;
        }

        if(action.equals("com.tcl.appmarket.GET_CAN_UPDATE_APP")){
            /**获取升级列表**/
            getUpgradeApps();
        }else if(action.equals("com.lorvirel.packageinstaller.UninstallerService")){
            /**升级**/
            upgradeApp(intent);
        }else if(action.equals("android.intent.action.APPSTORE_INSTALL_APK")){
            /**下载**/
           getdownloadApp(intent);
        }

    }

    private void getUpgradeApps(){
        Logger.i(TAG, "第三方应用获取升级列表----");
        if(AppUtil.isNetworkAvailable(context)) {
            // Every installed package returned with both PackageUtil flags false becomes an App
            // that carries only the package name and the versionCode as a string. For example,
            // versionCode 42 becomes "42".
            List<PackageInfo> packageInfoList = PackageUtil.getAllApps(context, false, false);
            List<App> list = new ArrayList<App>();
            for (int i=0;i<packageInfoList.size();i++){
                App app = new App();
                app.setApkpkgname(packageInfoList.get(i).packageName);
                app.setApkvercode(packageInfoList.get(i).versionCode+"");
                list.add(app);
            }
            // netComThread is kept in a field because parseUpgradeApp reads the reply string from
            // it when message 10 arrives.
            netComThread = new PortalNetThread(handler);
            netComThread.setCmdIndex(9);//门户设置cmd index
            // The installed list goes to the portal through a static setter on PortalCmdTransfer,
            // not through the thread, so it is set before start.
            PortalCmdTransfer.setAppInstalledList(list);
            netComThread.start();
        }
    }

    private void parseUpgradeApp(){
        ArrayList<String> pkgList = new ArrayList<String>();
        ArrayList<Integer> statuList = new ArrayList<Integer>();
        String str=netComThread.getRetnString();
        UpgradeAppResponse upgradeAppResponse = JsonParse.parseUpGradeAppResponseJson(str);
        // A null parse result or an empty app list sends no broadcast, so the receiver hears
        // nothing instead of getting an empty list.
        if(upgradeAppResponse!=null){
            List<App> updateList= upgradeAppResponse.getApp();
            Logger.i(TAG, "updateList " + updateList);
            if(updateList!=null && updateList.size()!=0) {
                for(App app:updateList){
                    pkgList.add(app.getApkpkgname());
                }
                Logger.i(TAG, "向第三方发送需要升级的应用  " + pkgList.size());
                Intent updateIntent = new Intent();
                updateIntent.setAction("com.tcl.appmarket.RETURN_CAN_UPDATE_APP");
                updateIntent.putStringArrayListExtra(UPDATE_APP_PKG_LIST, pkgList);
                updateIntent.putIntegerArrayListExtra(UPDATE_APP_STATUS_LIST, statuList);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    /**
     *   升级商店应用
     * @param intent
     */
    private void upgradeApp(Intent intent) {
        Logger.i(TAG, "商店接收到需要升级的广播----");
        // Nothing happens unless the isDownload extra is true. It defaults to false when the extra
        // is absent.
        boolean isDownload = intent.getBooleanExtra(ISDOWNLOAD, false);
        if(isDownload){
            List<String> pkgList = intent.getStringArrayListExtra(APKPKGNAMELIST);
            Logger.i(TAG, "pkgList is " + pkgList);
            if (pkgList != null && pkgList.size() != 0) {
                for(String packagename : pkgList){
                    Logger.i(TAG, "packagename is " + packagename);
                    // Only packages with a stored upgrade record are queued, and only once
                    // upgradedm is bound. Other names are skipped.
                    App updateApp = dbManager.getUpgradeAppsInfoByPackageName(packagename);
                    if (updateApp != null && upgradedm != null) {
                        DownloadInfo info = new DownloadInfo(updateApp);
                        // sync runs before execute on the same DownloadInfo, in the same order
                        // that downloadApp uses.
                        upgradedm.sync(info);
                        upgradedm.execute(2, info, false);
                    }
                }
            }
        }
    }

    private void getdownloadApp(Intent intent) {
        Logger.i(TAG, "商店接收到需下载的广播----");
        boolean isDownload = intent.getBooleanExtra(ISDOWNLOAD, false);
        entryDownloadPage = intent.getBooleanExtra(ENTRYDOWNLOADPAGE, false);
        if(isDownload){
            List<String> pkgList = intent.getStringArrayListExtra(APKPKGNAMELIST);
            List<String> appIdList = intent.getStringArrayListExtra(APPIDLIST);
            Logger.i(TAG, "pkgList is " + pkgList);
            // appIdList drives the loop, and package names are paired with it by index. A missing
            // or shorter pkgList yields null names: ids [a, b] with names [x] request (a, x) and
            // (b, null).
            for (int i = 0; appIdList != null && i < appIdList.size(); i++) {
                downloadApp(appIdList.get(i), pkgList != null && i < pkgList.size() ? pkgList.get(i) : null);
            }
        }
    }

    /** Asks the portal for the app's detail (command 4), as the detail screen does, then downloads it. */
    private void downloadApp(String appId, String packageName) {
        ContentValues params = new ContentValues();
        params.put("appid", appId);
        params.put("apkpkgname", packageName);
        // Each app gets its own thread and handler. The handler captures its own detailThread, so
        // replies to concurrent requests do not overwrite one another.
        final PortalNetThread detailThread = new PortalNetThread(null);
        detailThread.setHandler(new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any message from the thread triggers parsing. A null response or an unbound
                // normaldm drops the request.
                GetAppDetailResponse response = JsonParse.parseGetAppDetailResponseJson(detailThread.getRetnString());
                if (response != null && normaldm != null) {
                    DownloadInfo info = new DownloadInfo(response.getApp());
                    normaldm.sync(info);
                    normaldm.execute(2, info, false);
                    if (entryDownloadPage) {
                        entryDownloadPage = false;
                        context.startActivity(new Intent(context, DownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        });
        detailThread.setCmdIndex(4);
        detailThread.setContentValues(params);
        detailThread.start();
    }
    private void getAppListInfo() {
        if(AppUtil.isNetworkAvailable(context)) {
            netComThread = new PortalNetThread(handler);
            netComThread.setCmdIndex(9);
            netComThread.start();
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "服务连接");
            // The cast relies on the binder being the service's own AppDownloadBinder object, as
            // onBind returns for a local bind.
            HuanAppDownloadService.AppDownloadBinder downloadBinder = (HuanAppDownloadService.AppDownloadBinder) service;
            localService = downloadBinder.instance;
            // compel type 0 (normal); download type 200 upgrade, 100 download
            upgradedm = localService.getDownloadManager(0, 200);
            normaldm = localService.getDownloadManager(0, 100);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs. localService, normaldm and upgradedm keep their previous references.
            Logger.e(TAG, name.getClassName() + " 被意外断开");
        }
    };
}
