/*
 * Keeps the download and installed caches, the database and HuanDownloadManager's tasks and
 * installing queue in step with package changes. On PACKAGE_ADDED the app found in the download
 * cache gets status 8; its task is dropped and the queue is advanced with sysContinue; it is saved
 * as installed and success is reported. An INSTALL_BROADCAST with result 0 is then sent, which
 * this same receiver also handles. An INSTALL_BROADCAST with a failure code sets a status per
 * code, notifies the task's callback, advances the queue and reports failure. A removal that is
 * not part of a replace drops the installed record and sends UNINSTALL_BROADCAST. mApp is shared
 * by onReceive and the helpers and is overwritten on every broadcast.
 */
package com.lorvirel.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.portal.AppReport;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.lorvirel.appstore.util.LogUtil;

/**
 * 建立一个BroadcastReceiver用于接收系统安装和删除APK的广播。
 */
public class APKPackageReceiver extends BroadcastReceiver {

	private static final String TAG = "APKPackageReceiver";

	/**
	 * Reassigned at the start of every onReceive, so the helpers always use the instance for the
	 * current context.
	 */
	private AppInfoManage appInfoManage = null;

	App mApp = null;

	/**
	 * The action is both sent by startInstallBroadcast and matched in onReceive, which is
	 * referenced through the class name.
	 */
	private static final String INSTALL_BROADCAST = "com.lorvirel.install.Broadcast.INSTALL";
	private final String UNINSTALL_BROADCAST = "com.lorvirel.install.Broadcast.UNINSTALL";

	/**
	 * Codes carried in the "result" extra of INSTALL_BROADCAST; 0 is the only one this receiver
	 * sends, and 1 to 4 are handled by the switch in onReceive.
	 */
	private final int BROADCAST_INSTALL_SUCCEEDED = 0;
	private final int BROADCAST_INSTALL_FAILED = 1;
	private final int BROADCAST_INSTALL_FAILED_OUTOFSPACE = 2;
	private final int BROADCAST_INSTALL_FAILED_DECODE_APK = 3;
	private final int BROADCAST_INSTALL_FAILED_PARSE_PACKAGE = 4;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		LogUtil.i(TAG, "进入onReceive " + intent.getAction());
		appInfoManage = AppInfoManageImpl.getInstance(context);

		if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {

			// 接收安装广播
			Uri uri = intent.getData();

			LogUtil.i(TAG, "When application added/installed,Return value:"
					+ uri);

			// getPackageName is evaluated twice here, and each call strips the "package:" prefix
			// from the data string afresh.
			saveAppInfoToDataBase(getPackageName(intent));
			startInstallBroadcast(context, getPackageName(intent));
			LogUtil.i(TAG, "安装成功后，继续下载，安装队列大小为 "
					+ HuanDownloadManager.getIns().installingQueue.size());
		} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent
				.getAction())) {
			// 接收卸载广播
			Uri uri = intent.getData();

			LogUtil.i(TAG, "When application removed,Return value:" + uri);

			// EXTRA_REPLACING is true when the removal is part of an update; skipping that case
			// keeps the installed record and avoids an uninstall report for an app that is coming
			// back.
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				removePackageInfo(getPackageName(intent));
				startUnInstallBroadcast(context, getPackageName(intent));
			}
		} else if (intent.getAction().equalsIgnoreCase(
				APKPackageReceiver.INSTALL_BROADCAST)) {

			String packagename = intent.getStringExtra("packageName");
			// A missing extra defaults to 1, so it is handled as a general install failure.
			int result = intent.getIntExtra("result", 1);// 0：成功，1：失败
			LogUtil.i(TAG, "接收到 INSTALL_BROADCAST 状态为：" + result);

			LogUtil.i(TAG, " INSTALL_BROADCAST packagename is " + packagename
					+ "  result  is " + result);

			// The download cache is tried first and the database download record is used only when
			// the cache has nothing.
			mApp = AppManagerCacheQueue.getFromDownloadById(packagename);

			if (null == mApp) {
				mApp = appInfoManage.getAppDownloadByPackageName(packagename);
			}

			if (null != mApp) {
				// The task may be null when the download manager does not track this app; the code
				// below then only sets mApp's status.
				HuanDownloadManager.T t = HuanDownloadManager.getIns().get(mApp.getAppid());
				switch (result) {
				// Out-of-space and general failure also reset the task's download size to 0, while
				// decode and parse failures keep it. Result 0 matches no case, so the status is
				// left unchanged.
				case BROADCAST_INSTALL_FAILED_OUTOFSPACE:
					// 没安装成功，提示内部空间少
					mApp.setAppstatus(15);
					HuanDownloadManager.getIns().clearInstalled(mApp.getAppid());
					if (null != t) {
						t.getApp().setDownloadSize(0L);
					}
					break;
				case BROADCAST_INSTALL_FAILED:
					// 没安装成功，提示卸载
					mApp.setAppstatus(7);
					HuanDownloadManager.getIns().clearInstalled(mApp.getAppid());
					if (null != t) {
						t.getApp().setDownloadSize(0L);
					}
					break;
				case BROADCAST_INSTALL_FAILED_DECODE_APK:
					// 没安装成功，提示解析失败
					mApp.setAppstatus(16);
					HuanDownloadManager.getIns().clearInstalled(mApp.getAppid());
					break;
				case BROADCAST_INSTALL_FAILED_PARSE_PACKAGE:
					// 没安装成功，提示解析包失败
					mApp.setAppstatus(11);
					HuanDownloadManager.getIns().clearInstalled(mApp.getAppid());
					break;
				}
				// The status is copied to the task's app before the callback is posted, so the UI
				// handler sees the failure state.
				if (null != t) {
					t.getApp().setAppstatus(mApp.getAppstatus());
					if (null != t.getCallback()) {
						LogUtil.i(TAG, "安装次数为：" + HuanDownloadManager.getIns().getInstalledCount(mApp.getAppid()));
						t.getCallback().getHandler()
								.post(t.getCallback().callback(mApp));
					}
					// The app leaves the installing queue before sysContinue, so the next queued
					// work can go ahead.
					HuanDownloadManager.getIns().installingQueue.remove(t.getApp());
					HuanDownloadManager.getIns().sysContinue();
					LogUtil.i(TAG, "安装失败后，继续下载，安装队列大小为 "
							+ HuanDownloadManager.getIns().installingQueue.size());
					// 这个时候状态是安装失败，直接更新状态
					appInfoManage.updateAppDownload(mApp);

					// 应用安装，上报
					AppReport.appReportToServer(mApp.getAppid(),
							AppReport.APP_REP_LOAD, AppReport.APP_REP_RESULT_FAILED);
				}
			}
		}
	}

	/**
	 * For data "package:a.b.c", substring(8) drops the eight characters of "package:" and returns
	 * "a.b.c".
	 */
	private String getPackageName(Intent intent) {
		LogUtil.i(TAG, "reomve package: " + intent.getDataString());
		// 去掉 "package:" 前缀
		return intent.getDataString().substring(8,
				intent.getDataString().length());
	}

	/**
	 * Returns true only when the package is found in the download cache. Packages installed
	 * outside the store are ignored and nothing is reported for them.
	 */
	private boolean saveAppInfoToDataBase(String packagename) {
		boolean isOk = false;
		if (null != packagename) {
			LogUtil.i(TAG, "安装成功");
			// 用于根据程序包名在内存缓存中拿到相应信息
			mApp = AppManagerCacheQueue.getFromDownloadByPackage(packagename);
			if (null != mApp) {
				// 如果缓存中有数据
				mApp.setAppstatus(8);
				HuanDownloadManager.T t = HuanDownloadManager.getIns().get(mApp.getAppid());
				if (null != t) {
					// With a callback, the cache entry is kept unless the callback's tag is
					// "default" or the manager has no callback left for this app id.
					if (null == t.getCallback()) {
						// 是自动下载
						AppManagerCacheQueue.downloadQueue.remove(mApp);
					} else {
						if (null != t.getApp())
							t.getApp().setAppstatus(mApp.getAppstatus());
						// 不是自动下载的
						t.getCallback().getHandler()
								.post(t.getCallback().callback(mApp));
						if (t.getCallback().tag().equalsIgnoreCase("default")
								|| !HuanDownloadManager.getIns().hasCallback(mApp.getAppid()))
							AppManagerCacheQueue.downloadQueue.remove(mApp);
					}
					t.getApp().setAppstatus(8);// 更新appstatus
												// 为了后面更新数据库
					HuanDownloadManager.getIns().remove(t);
					t.removeTempFile();
					HuanDownloadManager.getIns().installingQueue.remove(t.getApp());
					HuanDownloadManager.getIns().sysContinue();
					HuanDownloadManager.getIns().clearInstalled(mApp.getAppid());
				}

				// The download record is removed even when no task was found.
				appInfoManage.removeAppDownload(mApp.getAppid());
				// 自己的应用商店不存入已安装信息
				String pkg = mApp.getApkpkgname();
				// Packages containing the store's own name skip the installed table and cache, but
				// are still reported below.
				if (!pkg.contains("com.lorvirel.appstore")) {
					mApp.setIsUpdate(0);
					App dbapp = null;
					// An existing installed row is updated; otherwise a new one is inserted, so
					// repeat installs do not create duplicates.
					dbapp = appInfoManage.getInstalleAppInfo(mApp.getAppid());
					if (null != dbapp) {
						appInfoManage.updateInstalledAppInfo(mApp);
					} else {
						appInfoManage.saveInstalleAppInfo(mApp);
					}
					AppManagerCacheQueue.addToInstalled(mApp);
				} else {
					LogUtil.i(TAG, "自升级应用安装成功");
				}
				isOk = true;
			}
			// Both a success report and an order-relation report go out, each on its own thread.
			if (null != mApp) {
				isOk = true;
				// 应用安装，上报
				AppReport.appReportToServer(mApp.getAppid(),
						AppReport.APP_REP_LOAD, AppReport.APP_REP_RESULT_SUCCS);
				// 安装成功，上报
				AppReport.appClientOrderRelation(mApp.getAppid());
			}
		}
		return isOk;
	}

	/**
	 * mApp comes from the download cache, so the uninstall is reported only when the package is in
	 * both the installed cache and the download cache; the database row is deleted in either case.
	 */
	private void removePackageInfo(String packageNmae) {
		LogUtil.i(TAG, "removePackageInfo," + packageNmae);
		// 根据包获取应用信息
		mApp = AppManagerCacheQueue.getFromDownloadByPackage(packageNmae);
		appInfoManage.removeInstalleAppInfoByPackageName(packageNmae);// 根据程序包名删除本信息表里的数据
		App appCache = AppManagerCacheQueue
				.getFromInstalledByPackage(packageNmae);
		if (null != appCache) {
			LogUtil.i(TAG, "卸载：" + appCache.getTitle());

			LogUtil.i(TAG, "卸载前：" + AppManagerCacheQueue.installedQueue.size());
			AppManagerCacheQueue.installedQueue.remove(appCache);
			LogUtil.i(TAG, "卸载后：" + AppManagerCacheQueue.installedQueue.size());

			if (null != mApp) {
				// 卸载，上报
				AppReport.appReportToServer(mApp.getAppid(),
						AppReport.APP_REP_UNLOAD, AppReport.APP_REP_RESULT_SUCCS);
			}
		}
	}

	/**
	 * Always sends result 0, whatever happened, and onReceive receives it as an INSTALL_BROADCAST.
	 */
	public void startInstallBroadcast(Context context, String packageName) {
		LogUtil.d(TAG, "startBroadcast() enter...");
		Intent intent = new Intent(APKPackageReceiver.INSTALL_BROADCAST);
		intent.putExtra("packageName", packageName);

		intent.putExtra("result", BROADCAST_INSTALL_SUCCEEDED);// 0：成功，1：失败
		context.sendBroadcast(intent);
	}

	/**
	 * The action and extras mirror startInstallBroadcast; onReceive has no branch for
	 * UNINSTALL_BROADCAST.
	 */
	public void startUnInstallBroadcast(Context context, String packageName) {
		LogUtil.d(TAG, "startBroadcast() enter...");
		Intent intent = new Intent(UNINSTALL_BROADCAST);
		intent.putExtra("packageName", packageName);

		intent.putExtra("result", BROADCAST_INSTALL_SUCCEEDED);// 0：成功，1：失败
		context.sendBroadcast(intent);
	}
}
