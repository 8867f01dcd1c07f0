/*
 * Runs upgrade downloads on top of DownloadManagerImpl, keeping them in the upgrade-apps table and
 * reacting to install-result broadcasts. The constructor registers a receiver that destroy
 * unregisters, so the two must come in pairs. On success the receiver drops the upgrade record,
 * marks the cached item 13, saves it as installed, deletes its file and clears it from every list.
 * On failure it marks the item 11 or 12 and reports the error. setup reloads the visible upgrade
 * records into the queue, retries the install for model 5 and resumes interrupted downloads.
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
import com.lorvirel.appstore.download.DownloadTask;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;

import java.text.MessageFormat;
import java.util.List;

public class APKUpgradeLoaderDefault extends DownloadManagerImpl {

	/**
	 * When false, setup still queues interrupted items but never restarts them.
	 */
	boolean RESUMEBYSELF = true;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i(TAG, "onReceive:" + intent.getAction());
			String packageName = intent.getStringExtra("packageName");
			if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
				dbManager.removeUpgradeAppsByPackageName(packageName);
				// This broadcast follows the row deletion, so listeners that re-read the table no
				// longer see the app.
				getContext()
						.sendBroadcast(
								new Intent(
										"com.lorvirel.appstore.upgradeappschange"));

				Logger.i(TAG, "从数据库中删除");
				// The cache is keyed by package and type 200; the field is set before the
				// constructor registers the receiver.
				DownloadInfo app = InstallDataCache.getInstance().get(
						packageName, type);
				Logger.i(TAG, "app is " + app);
				if (app != null) {
					app.model = 13;
					app.setState(13);
					
					AppReport.appReportToServer(app.getAppid(), app.getApkpkgname(), "100", "1");
					
					MsgUtil.getInstance().showToast(
							app.getTitle()
									+ getContext().getResources().getString(
											R.string.installed));
					App entity = dbManager
							.getAppItemInfoByPackageName(packageName);
					// An existing installed row is kept as it is, so a reinstall never adds a
					// second row.
					if (entity != null && entity.getApkpkgname() != null) {
						Logger.e(TAG, "安装表中已经存在包名为："
								+ entity.getApkpkgname() + " 的应用");
					} else {
						//存入数据库
						dbManager.saveInstalleAppInfo(app);
						Logger.i(TAG, "存储安装对象完成");
					}
					String file = getFilePath(app.getAppid());
					deleteFile(file);
				} else {
					Logger.e(TAG, "安装缓存对象是空，可能是第三方软件");
				}
				// remove clears running, wait, progress and the install cache but not queue, so
				// the queue entry is dropped next through a placeholder holding only the package
				// name.
				remove(packageName);
				
				DownloadInfo temp = new DownloadInfo();
				temp.setApkpkgname(packageName);
				queue.remove(temp);
			} else if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL".equals(intent
					.getAction())) {
				DownloadInfo app = InstallDataCache.getInstance().get(
						packageName, type);
				if (app != null) {
					
					AppReport.appReportToServer(app.getAppid(), app.getApkpkgname(), "100", "0");
					
					app.model = 11;
					app.setState(11);
					// Only items still queued get a committed state, an error and a table update;
					// any other item just leaves progress tracking.
					if (queue.contains(app)) {
						commitState(app, app.getProgress(), app.model);
						commitError(app, new Exception("install error!"));
						dbManager.updateUpgradeApps(app);
						Logger.i(TAG, "安装失败，更新安装对象状态完成");
						// Only the exact "out space" error keeps the file and shows the memory
						// message; any other error, or no extra at all, deletes the file.
						if (!"out space".equals(intent
								.getStringExtra("error"))) {
							// 将文件删除
							String file = getFilePath(app.getAppid());
							deleteFile(file);
							String message = MessageFormat.format(getContext()
									.getResources()
									.getString(R.string.MODEL_INSTALL_ERROR_TEXT),
									app.getTitle());
							MsgUtil.getInstance().showToast(message, 1000);
						} else {
							app.model = 12;
							app.setState(12);
							String message = MessageFormat.format(context
									.getString(R.string.insufficient_memory),
									app.getTitle());
							MsgUtil.getInstance().showToast(message, 1000);
						}
					}
					getDownloadProgressManager().remove(app);
				}
				// The cache is cleared whether or not an item was found, using the superclass
				// flags combined with OR.
				InstallDataCache.getInstance().clear(packageName, downloadType | compelType);
			}
			Logger.i(TAG, "install cache is:" + InstallDataCache.getInstance());
			
		}
	};

	int type = 200;
	public APKUpgradeLoaderDefault(Context context) {
		super(context);
		TAG = APKUpgradeLoaderDefault.class.getSimpleName();

		// 安装完成的广播进行处理
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL");
		// A filter with a scheme only matches intents whose data URI uses "package", so broadcasts
		// without data are not delivered.
		intentFilter.addDataScheme("package");
		context.registerReceiver(receiver, intentFilter, Constants.IntentAction.BROADCAST_PERMISSION, null);
		Logger.i(TAG, "registerReceiver success");
	}
	
	@Override
	public void commitState(DownloadInfo info, double size, int status) {
		super.commitState(info, size , status);
	}

	@Override
	public void destroy() {
		super.destroy();
		getContext().unregisterReceiver(receiver);
	}

	@Override
	protected void saveDBState(DownloadInfo info) {
		Logger.i(TAG, "save upgrade");
		// The insert runs only when no row exists for this app id, so repeated saves leave a
		// single row.
		if(dbManager.getUpgradeAppsById(info.getAppid()) == null){
			dbManager.saveUpgradeAppsInfo(info);
		}
	}

	@Override
	protected void updateDBState(DownloadInfo info) {
		// state is copied from model first so the stored row matches the in-memory stage.
		info.setState(info.model);
		dbManager.updateUpgradeApps(info);
	}

	@Override
	public void setup() {
		final List<App> dbList = dbManager.getVisibleListUpgradeApps();
		if (dbList != null) {
			Logger.i(TAG, "数据库的下载大小为：" + dbList.size());
			for (final App app : dbList) {
				final DownloadInfo downloadInfo = new DownloadInfo(app);
				getDownloadProgressManager().sync(downloadInfo);
				queue.add(downloadInfo);
				// Model 5 items wait 5 seconds on their own thread and then reinstall from the
				// stored file.
				if (downloadInfo.model == 5) {
					Thread t = new Thread() {
						@Override
						public void run() {
							SystemClock.sleep(5000);
							PackageUtil.appInstall(getContext(),
									downloadInfo,
									getFilePath(downloadInfo.getAppid()), type);
						}
					};
					t.start();
				} else {
					boolean ispause = false;
					// State 3 counts as paused, and states 2, 8 and 9 become model 3. For example,
					// state 8 gives model 3 and not paused, so execute(2, info, false) runs; state
					// 3 never resumes.
					if (downloadInfo.getState() == 3) {
						ispause = true;
					}
					switch (downloadInfo.getState()) {
					case 2:
					case 8:
					case 9:
						downloadInfo.model = 3;
						break;
					}
					if (RESUMEBYSELF && !ispause
							&& downloadInfo.model == 3) {
						execute(2, downloadInfo,
								false);
						Logger.i(TAG, downloadInfo.getTitle() + " 被自动换新");
					}
				}
			}
		}
	}

	@Override
	public void remove(String packageName) {
		Logger.i(TAG,"remove " + packageName);
		DownloadInfo download = new DownloadInfo();
		download.setApkpkgname(packageName);
		DownloadTask task = getRunningTask(packageName);
		if (task != null) {
			running.remove(task);
		}
		wait.remove(download);
		getDownloadProgressManager().remove(download);
		// The literal 200 equals the type field, so it clears the same entries the receiver looks
		// up.
		InstallDataCache.getInstance().clear(packageName,
				200);
		download.setProgress(0);
		//表示取消等待，将在等待里面阻塞的安装装置取消
		DownloadPriorityManager.removeBlocking("install");
	}

}
