/*
 * Handles the forced-upgrade category with the same pattern as the default loader: rows live in
 * the upgrade table, cache lookups and install calls use type 201, and server reports carry "200".
 * On install success it removes the upgrade row, marks the cached object 13, saves an installed
 * row if none exists, deletes the APK and removes the cache entry. On failure it marks the object
 * 11 and, for queued objects, always deletes the file, with no toast. Setup restarts every
 * restored entry that is not in model 5, whatever its state.
 */
package com.lorvirel.appstore.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lorvirel.appstore.InstallDataCache;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.List;

/**
 * 强制应用加载器
 * */
public class APKUpgradeLoaderCompel extends DownloadManagerImpl {

	public APKUpgradeLoaderCompel(Context context) {
		super(context);
		TAG = APKUpgradeLoaderCompel.class.getSimpleName();
		
		// Field initializers have already run, so type is 201 when this handler is called.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.i(TAG, "onReceive:" + intent.getAction());
				String packageName = intent.getStringExtra("packageName");
				/**
				 * 接受到系统安装成功的广播的时候
				 */
				if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
					/**
					 * 首先删除掉数据库中更新表对应的安装对象。
					 */
					dbManager.removeUpgradeAppsByPackageName(packageName);
					Logger.i(TAG, "从数据库中删除" );
					
					// The upgrade row was already removed above, so it goes even when the cache
					// lookup returns null.
					DownloadInfo app = InstallDataCache.getInstance().get(packageName , type);
					Logger.i(TAG, "app is " + app);
					/**
					 * 接着判断对应安装对象是否存在。
					 */
					if (app != null) {
						app.model = 13;
						app.setState(13);
						// The failure path makes the same call with "0" as its last argument,
						// before it changes state.
						AppReport.appReportToServer(app.getAppid() , app.getApkpkgname() , "200" , "1");
						
						/**
						 * 接着判断是否已经存在安装数据库中，不是则存储到安装数据库中
						 */
						App installedApp = dbManager.getAppItemInfoByPackageName(packageName);
						// Only save when no installed row with a non-null package name exists, so
						// duplicate broadcasts add nothing.
						if (installedApp != null && installedApp.getApkpkgname() != null) {
							Logger.e(TAG, "安装表中已经存在包名为：" + installedApp.getApkpkgname() + " 的应用");
						} else {
							dbManager.saveInstalleAppInfo(app);
							Logger.i(TAG, "存储安装对象完成");
						}
						/**
						 * 最后再删除已经安装的文件
						 */
						String file = getFilePath(app.getAppid());
						
						// The APK file is deleted only after the installed row has been handled.
						APKUpgradeLoaderCompel.this.deleteFile(file);
					}else{
						Logger.e(TAG, "安装缓存对象是空，可能是第三方软件");
					}
					/**
					 * 再从缓存中删除，标志安装完毕
					 */
					remove(packageName);
				}else if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL"
						.equals(intent.getAction())) {
					DownloadInfo app = InstallDataCache.getInstance().get(packageName , type);
					if (app != null) {
						AppReport.appReportToServer(app.getAppid() , app.getApkpkgname() , "200" , "0");
						app.model = 11;
						app.setState(11);
						// Only queued objects get the state commit, error callback, row update and
						// file deletion; the file is deleted for any error text.
						if(APKUpgradeLoaderCompel.this.queue.contains(app)){
							commitState(app , app.getProgress() , app.model);
							commitError(app, new Exception("install error!"));
							dbManager.updateUpgradeApps(app);
							Logger.i(TAG, "安装失败，更新安装对象状态完成");
							String file = getFilePath(app.getAppid());
							APKUpgradeLoaderCompel.this.deleteFile(file);
						}
						getDownloadProgressManager().remove(app);
					}
					// The cache entry is cleared on every failure broadcast, even when no object
					// was found.
					InstallDataCache.getInstance().clear(packageName,downloadType|compelType);
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL");
		intentFilter.addDataScheme("package");
		// Only senders holding this permission can deliver the two actions.
		context.registerReceiver(receiver, intentFilter, Constants.IntentAction.BROADCAST_PERMISSION, null);
		
		Logger.i(TAG, "registerReceiver success");
	}

	@Override
	public void commitState(DownloadInfo data, double progree, int state) {
		super.commitState(data, progree, state);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Unregister once; Android throws for a receiver that is not registered.
		getContext().unregisterReceiver(receiver);
	}

	
	@Override
	protected void saveDBState(DownloadInfo info) {
		Logger.i(TAG, "save upgrade");
		// Insert only when no upgrade row exists for this app id; no download type is stamped.
		if(dbManager.getUpgradeAppsById(info.getAppid())==null){
			dbManager.saveUpgradeAppsInfo(info);
		}
	}

	@Override
	protected void updateDBState(DownloadInfo info) {
		// Copying model into state keeps the saved upgrade row in step with the in-memory model.
		info.setState(info.model);
		dbManager.updateUpgradeApps(info);
	}
	
	@Override
	public void setup() {
		List<App> dbs = dbManager.getInVisibleListUpgradeApps();
		if (dbs != null) {
			Logger.i(TAG, "数据库的下载大小为：" + dbs.size());
			for (App bean : dbs) {
				DownloadInfo downloadInfo = new DownloadInfo(bean);
				getDownloadProgressManager().sync(downloadInfo);
				queue.add(downloadInfo);
				// Model 5 entries retry the install on a background thread after 5 s.
				if(downloadInfo.model == 5){
					new Thread(){
						public void run() {
							SystemClock.sleep(5000);
							PackageUtil.appInstall(getContext(), downloadInfo, getFilePath(downloadInfo.getAppid()), type);
						}
					}.start();
				}else{
					// Example: an entry in state 3 is still set to model 3 and executed, because
					// this loader has no paused check.
					downloadInfo.model = 3;
					if(RESUMEBYSELF) {
						execute(2, downloadInfo, false);
						Logger.i(TAG, downloadInfo.getTitle() + " 被自动换新");
					}
				}
			}
		}
	}
	/**
	 * RESUMEBYSELF turns on the restart in setup; type 201 keys the cache and install calls.
	 */
	boolean RESUMEBYSELF = true;
	int type = 201;
	private BroadcastReceiver receiver;
}
