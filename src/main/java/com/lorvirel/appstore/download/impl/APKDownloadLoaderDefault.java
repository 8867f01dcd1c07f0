/*
 * Manages the default APK download category: it keeps download rows in the download table with
 * download type 80, rebuilds its queue from that table in setup, and reacts to the store's own
 * install-success and install-failure broadcasts. Both broadcast paths find the cached
 * DownloadInfo by package name and type 100, then update its state, the database, the APK file and
 * the cache. The constructor registers the receiver, and destroy unregisters it, so each instance
 * must be destroyed exactly once.
 */
package com.lorvirel.appstore.download.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lorvirel.appstore.InstallDataCache;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;

import java.text.MessageFormat;
import java.util.List;

public class APKDownloadLoaderDefault extends DownloadManagerImpl {

	/**
	 * Created and registered in the constructor and unregistered in destroy; holds the handler for
	 * both install broadcasts.
	 */
	private BroadcastReceiver receiver;
	public APKDownloadLoaderDefault(Context context) {
		super(context);
		TAG = APKDownloadLoaderDefault.class.getSimpleName();

		// Field initializers run right after super(context), so type is already 100 when this
		// handler reads it.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.i(TAG, "onReceive:" + intent.getAction());
				Logger.i(TAG, "install cache is:" + InstallDataCache.getInstance());
				String packageName = intent.getStringExtra("packageName");
				/**
				 * 接受到系统安装成功的广播的时候
				 */
				if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
					/**
					 * 先从安装对象缓存InstallDataCache 里面找到对应的安装对象。
					 */
					DownloadInfo app = InstallDataCache.getInstance().get(packageName , type);

					// The download row is dropped by package name before the null check, so it
					// goes even when no cached object is found.
					dbManager.removeAppDownloadByPackageName(packageName);
					Logger.i(TAG, "从数据库中删除" );
					Logger.i(TAG, "app is " + app);
					/**
					 * 接着判断对应安装对象是否存在。
					 */
					if (app != null) {
						// Model and state are both set to 13 so the in-memory object and the saved
						// installed row agree.
						app.model = 13;
						app.setState(13);
						AppReport.appReportToServer(app.getAppid() , app.getApkpkgname() , "400" , "1");
						MsgUtil.getInstance().showToast(app.getTitle() + APKDownloadLoaderDefault.this.getContext().getResources().getString(R.string.installed));
						/**
						 * 接着判断是否已经存在安装数据库中，不是则存储到安装数据库中
						 */
						App installedApp = dbManager.getAppItemInfoByPackageName(packageName);
						// The installed row is written only when no row with a non-null package
						// name exists, so repeated success broadcasts do not duplicate it.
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
						APKDownloadLoaderDefault.this.deleteFile(file);
					} else {
						Logger.e(TAG, "安装缓存对象是空，可能是第三方软件");
					}
					/**
					 * 再从缓存中删除，标志安装完毕
					 */
					remove(packageName);
				} else if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL".equals(intent.getAction())) {
					DownloadInfo app = InstallDataCache.getInstance().get(packageName , type);
					if (app != null) {
						app.model = 11;
						app.setState(11);
						AppReport.appReportToServer(app.getAppid() , app.getApkpkgname() , "400" , "0");
						// State commit, error callback, row update and file handling happen only
						// for objects still in this manager's queue; otherwise only the progress
						// entry and cache are cleared.
						if(APKDownloadLoaderDefault.this.queue.contains(app)){
							commitState(app , app.getProgress() , app.model);
							commitError(app, new Exception("install error!"));
							dbManager.updateAppDownload(app);
							Logger.i(TAG, "安装失败，更新安装对象状态完成");
							String errorText = intent.getStringExtra("error");
							// Example: error "out space" keeps the APK and shows the
							// insufficient-memory toast; any other error deletes the file and
							// shows the install-error toast.
							if(!"out space".equals(errorText)){
								String file = getFilePath(app.getAppid());
								APKDownloadLoaderDefault.this.deleteFile(file);
								String msgString = MessageFormat.format(getContext().getResources().getString(R.string.MODEL_INSTALL_ERROR_TEXT), app.getTitle());
								MsgUtil.getInstance().showToast(msgString , 1000);
							}else{
								// The row was already updated with 11 above, so state 12 is held
								// only in memory here.
								app.model = 12;
								app.setState(12);
								String msgString = MessageFormat.format(context.getString(R.string.insufficient_memory), app.getTitle());
								MsgUtil.getInstance().showToast(
										msgString , 1000);
							}

						}
						getDownloadProgressManager().remove(app);
					}
					// The cache entry is cleared for every failure broadcast, whether or not an
					// object was found.
					InstallDataCache.getInstance().clear(packageName,downloadType|compelType);
				}

				Logger.i(TAG, "install cache is:" + InstallDataCache.getInstance());
			}

		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL");
		intentFilter.addDataScheme("package");
		// With this permission, only senders that hold it can deliver these actions.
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
		// Android throws IllegalArgumentException when a receiver that is not registered is
		// unregistered, so this must run once.
		getContext().unregisterReceiver(receiver);
	}

	@Override
	protected void saveDBState(DownloadInfo info) {
		Logger.i(TAG, "save download");
		// A row is inserted only when none exists for this app id, and type 80 is stamped only on
		// that insert.
		App app = dbManager.getAppDownload(info.getAppid());
		if(app==null){
			info.setDownloadtype(80);
			dbManager.saveAppDownload(info);
		}
	}

	@Override
	protected void updateDBState(DownloadInfo info) {
		// Every update stamps type 80 again and copies model into state, so the saved state
		// follows the in-memory model.
		info.setDownloadtype(80);
		info.setState(info.model);
		dbManager.updateAppDownload(info);
	}

	@Override
	public void setup() {
		List<App> dbs = dbManager.listVisibleDownloadAppInfo();
		Logger.i(TAG, "db list is "+dbs);
		if (dbs != null) {
			Logger.i(TAG, "数据库的下载大小为：" + dbs.size());
			for (App bean : dbs) {
				DownloadInfo downloadInfo = new DownloadInfo(bean);
				// Each restored entry is synced with the progress manager before it joins the
				// queue.
				getDownloadProgressManager().sync(downloadInfo);
				queue.add(downloadInfo);
				// Model 5 entries retry the install on a new thread after a 5 s sleep, so setup
				// itself does not wait.
				if(downloadInfo.model == 5){
					new Thread(){
						public void run() {
							SystemClock.sleep(5000);
							PackageUtil.appInstall(getContext(), downloadInfo, getFilePath(downloadInfo.getAppid()), type);
						}
					}.start();
				}else{
					// Example: a state 8 entry becomes model 3 and is executed; a state 3 entry
					// counts as paused and is never restarted.
					boolean ispause = false;
					if(downloadInfo.getState()==3){
						ispause = true;
					}
					switch(downloadInfo.getState()){
					case 2:
					case 8:
					case 9:
						downloadInfo.model = 3;
						break;
					}
					if(RESUMEBYSELF&&!ispause){
						if (downloadInfo.model == 3) {
							execute(2, downloadInfo, false);
							Logger.i(TAG, downloadInfo.getTitle() + " 被自动换新");
						}
					}
				}
			}
		}
	}

	/**
	 * RESUMEBYSELF turns on the restart in setup; type 100 is the cache and install key of this
	 * loader.
	 */
	boolean RESUMEBYSELF = true;
	int type = 100;
}
