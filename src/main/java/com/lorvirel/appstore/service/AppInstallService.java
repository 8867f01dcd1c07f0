/*
 * Binds over AIDL to installer and uninstaller services in the com.lorvirel.packageinstaller
 * package and keeps their binders in static fields. context must be set first, or the bind and
 * unbind calls do nothing. Each binder field is null until onServiceConnected runs and becomes
 * null again on disconnect. appInstall and appUnInstall read the fields when they run, so binding
 * must already have completed. appInstall puts the app in HuanDownloadManager's installingQueue
 * before the remote call, and the app stays there until other code, such as APKPackageReceiver,
 * removes it.
 */
package com.lorvirel.appstore.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.portal.AppReport;
import com.lorvirel.appstore.ui.AppMainActivity;
import com.lorvirel.appstore.util.LogUtil;
import com.lorvirel.packageinstaller.service.IPackageInstallerService;
import com.lorvirel.packageinstaller.service.IUninstallerService;

/**
 * 调另一个包的Service实现安装和卸载功能
 * 
 */
public class AppInstallService {

	private static final String TAG = "AppInstallService";
	private static final String INSTALL_ACTION = "com.lorvirel.packageinstaller.PackageInstallerService";
	private static final String UNINSTALL_ACTION = "com.lorvirel.packageinstaller.UninstallerService";

	public static IPackageInstallerService myInstallerService = null;
	public static IUninstallerService myUninstallerService = null;

	/**
	 * Shared by all the static bind and unbind calls, which each check it for null.
	 */
	public static Context context;

	public static IPackageInstallerService getMyInstallerService() {
		return myInstallerService;
	}

	public static IUninstallerService getMyUninstallerService() {
		return myUninstallerService;
	}

	private static boolean flag = true;

	/**
	 * 绑定安装的Service.
	 */
	public static void bindInstallService() {

		Intent intent = new Intent(INSTALL_ACTION);
		// setPackage makes the intent explicit, so only the installer package can answer the bind.
		intent.setPackage("com.lorvirel.packageinstaller");
		if (context != null) {
			context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Android's unbindService throws IllegalArgumentException for a connection that is not bound,
	 * so call this only after bindInstallService.
	 */
	public static void unBindInstallService() {
		if (context != null) {
			context.unbindService(serviceConnection);
		}
	}

	/**
	 * 绑定卸载的Service.
	 */
	public static void bindUninstallService() {

		Intent intent = new Intent(UNINSTALL_ACTION);
		intent.setPackage("com.lorvirel.packageinstaller");
		if (context != null) {
			context.bindService(intent, uninstallServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	public static void unBindUninstallService() {
		if (context != null) {
			context.unbindService(uninstallServiceConnection);
		}
	}

	/**
	 * 安装的ServiceConnection.
	 */
	private static ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.e(TAG, "onServiceConnected is connect ===============================");
			// asInterface wraps the binder; from here on appInstall finds a non-null service.
			myInstallerService = IPackageInstallerService.Stub
					.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			LogUtil.i(TAG, "释放Service");
			myInstallerService = null;
		}
	};

	/**
	 * 卸载的ServiceConnection.
	 */
	private static ServiceConnection uninstallServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			myUninstallerService = IUninstallerService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			LogUtil.i(TAG, "释放Service");
			myUninstallerService = null;
		}
	};

	/**
	 * 安装.
	 * 
	 * @param path
	 */
	public static void appInstall(final String path, final App app) {
		// 在后台线程中延时后交给安装服务
		Thread thread = new Thread() {

			@Override
			public void run() {
				SystemClock.sleep(1000);

				// A null or empty path is only logged; the app's status and the queue are left
				// untouched.
				if (null == path || 0 >= path.length()) {
					LogUtil.e(TAG, "1:Invalid install path OR Invalid APK file,path="
							+ path);
				} else if (!path.toLowerCase().contains(".apk")) {
					LogUtil.e(TAG, "2:Invalid install path OR Invalid APK file,path="
							+ path);
				} else {

					IPackageInstallerService binderIo = getMyInstallerService();
					// Without a binder the app gets status 12 and is neither queued nor reported.
					if (binderIo == null) {
						// 下载成功但是安装没进去，没弹安装包
						app.setAppstatus(12);
					} else {
						HuanDownloadManager.getIns().installingQueue.add(app);
						try {
							// 调用Service启动安装
							binderIo.appInstall(path, AppMainActivity.openDecrypt);
						} catch (RemoteException e) {
							// On a remote failure the app gets status 12, its task is flagged with
							// setSendMsg(true), and the failure is reported to the server.
							app.setAppstatus(12);
							HuanDownloadManager.T t = HuanDownloadManager.getIns().get(app.getAppid());
							if (t != null) {
								t.setSendMsg(true);
							}
							// 应用安装，上报
							AppReport.appReportToServer(app.getAppid(),
									AppReport.APP_REP_LOAD,
									AppReport.APP_REP_RESULT_FAILED);
						}
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * 卸载.
	 * 
	 * @param packageNmae
	 */
	public static void appUnInstall(String packageNmae) {
		// Only null is rejected; an empty name is passed on to the service.
		if (null == packageNmae) {
			LogUtil.e(TAG, "Invalid uninstall packageNmae=null");
		} else {
			try {
				IUninstallerService uninstaller = getMyUninstallerService();
				// Returns quietly when the uninstaller is not bound, so nothing happens until
				// bindUninstallService has connected.
				if (uninstaller == null) {
					LogUtil.e(TAG, "Uninstaller service not connected");
					return;
				}
				uninstaller.appUninstall(packageNmae);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
