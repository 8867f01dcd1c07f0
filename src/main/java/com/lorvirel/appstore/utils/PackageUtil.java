/*
 * Wraps PackageManager and ActivityManager lookups and drives app install and uninstall for the
 * store. The query helpers (version, installed state, system flag, sizes, launcher lists) are
 * stateless lookups that each ask the PackageManager directly. appInstall and appUninstall first
 * call packageInstallerType to pick a route. If an external installer package is present, the work
 * goes through HuanPackageService or a broadcast or service intent. If neither is present, the
 * route is a `pm` shell command when this app itself has the system flag, and the system installer
 * UI otherwise. Failures of the pm route are reported by broadcast, and syncInstallData brings the
 * store database back in line with what is actually installed.
 */
package com.lorvirel.appstore.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lorvirel.appstore.InstallDataCache;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.observer.PackageSizeObserver;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.service.HuanPackageService;
import com.lorvirel.appstore.ui.AppDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

	private static final String TAG = PackageUtil.class.getSimpleName();

	public static String getVersionName(Context _context, String _package) {
		// Returns an empty string rather than null when the package is not installed.
		String verName = "";
		try {
			verName = _context.getPackageManager().getPackageInfo(_package, 0).versionName;
		} catch (NameNotFoundException e) {
		}
		return verName;
	}

	public static int getVersionCode(Context _context, String _package) {
		// -1 is returned when the package is not installed.
		int verCode = -1;
		try {
			verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		return verCode;
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		boolean result = true;
		try {
			final PackageManager pm = context.getPackageManager();
			// The result is true only if at least one activity resolves the intent; an empty list
			// or any exception from the lookup gives false.
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 1);
			if (list.size() <= 0) result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;

	}

	public static boolean runApp(Context context, String packagename) {

		boolean result = false;
		if (context != null && packagename != null) {
			final PackageManager pm = context.getPackageManager();
			// The method returns false only when an argument is null or startActivity throws; a
			// null launch intent or an empty resolve list still gives true.
			Intent intent = pm.getLaunchIntentForPackage(packagename);
			if (intent != null) {
				List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
				if (list != null && list.size() > 0) {
					try {
						context.startActivity(intent);
						result = true;
					} catch (Exception e) {
						Logger.e(TAG, "启动应用时报错!");
						result = false;
					}
				} else {
					result = true;
				}
			} else {
				result = true;
			}

		} else {
			Log.e(TAG, "conntext is --" + context + "packagename is --" + packagename + "");
		}

		return result;
	}

	public static boolean isInstalledApp(Context context, String pkgname) {

		boolean result = false;
		try {
			// A null or empty name counts as not installed, and no lookup is made.
			if (pkgname != null && !"".equalsIgnoreCase(pkgname)) {
				// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
				// data, so such packages count as installed here.
				PackageInfo pi = context.getPackageManager().getPackageInfo(pkgname,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				if (pi != null && pi.packageName.equals(pkgname)) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} catch (NameNotFoundException e) {
			result = false;
		}

		return result;
	}

	public static void installBySystem(Context context, String path) {

		if (context != null && path != null) {

			Log.i(TAG, "install apk file path:" + path);

			// Mode 644 makes the APK world-readable, so the installer process, which runs under
			// another uid, can open it through the file URI.
			AppUtil.chmodPath("644", path);

			File f = new File(path);
			System.out.println("length=" + f.length());
			Uri mApkURI = Uri.fromFile(f);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(mApkURI, "application/vnd.android.package-archive");
			// The install screen is started only when the system package installer package is
			// present; otherwise the call does nothing.
			if (isInstalledApp(context, "com.android.packageinstaller")) {
				context.startActivity(intent);
			}
		}
	}

	public static void uninstallBySystem(Context context, String packagename) {

		try {
			Logger.i(TAG, "context is " + context + "packagename is " + packagename);
			if (context != null && packagename != null) {

				// ACTION_DELETE with a package: URI opens the system uninstall confirmation, and
				// NEW_TASK lets a non-Activity context start it; exceptions are printed and
				// swallowed.
				Uri packageURI = Uri.parse("package:" + packagename);
				Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static PackageInfo getPackageInfoByPkg(Context context, String packagename) {

		PackageInfo info = null;
		// Scans every installed package in order and returns null when none matches.
		List<PackageInfo> pkgInfos = context.getPackageManager()
				.getInstalledPackages(0);
		PackageInfo pkgInfo;
		for (int i = 0; i < pkgInfos.size(); i++) {
			pkgInfo = pkgInfos.get(i);
			if (pkgInfo.applicationInfo.packageName.equals(packagename)) {
				info = pkgInfo;
				break;
			}
		}

		return info;
	}

	public static List<PackageInfo> getAllApps(Context context, boolean isFliterCurrApp, boolean isFiterSysApp) {
		Logger.i(TAG, TAG + " getAllApps...");
		List<PackageInfo> list = new ArrayList<PackageInfo>();
		List<PackageInfo> pkgInfos = context.getPackageManager()
				.getInstalledPackages(0);
		PackageInfo pkgInfo;
		for (int i = 0; i < pkgInfos.size(); i++) {
			pkgInfo = pkgInfos.get(i);
			// Skips this app itself when isFliterCurrApp is set, comparing names
			// case-insensitively.
			if (context.getPackageName().equalsIgnoreCase(pkgInfo.applicationInfo.packageName) && isFliterCurrApp) {
				continue;
			}
			if (isFiterSysApp && isSystemApp(pkgInfo)) {
				continue;
			}

			list.add(pkgInfo);
		}
		return list;
	}

	public static List<PackageInfo> getAllAppsLauncher(Context context, boolean isFliterCurrApp, boolean isFiterSysApp) {
		Logger.i(TAG, TAG + " getAllAppsLauncher...");
		List<PackageInfo> list = new ArrayList<PackageInfo>();
		PackageInfo pkgInfo;
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Results come one per launcher activity, so a package that exposes two launcher
		// activities is added twice.
		List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo info : resolveList) {
			String packageName = info.activityInfo.packageName;
			if (context.getPackageName().equalsIgnoreCase(packageName) && isFliterCurrApp) {
				continue;
			} else {
				try {
					pkgInfo = pm.getPackageInfo(packageName, 0);
					if (isFiterSysApp && isSystemApp(pkgInfo)) {
						continue;
					}
					list.add(pkgInfo);

				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}

	public static boolean isSystemApp(PackageInfo pkgInfo) {
		boolean result = false;
		if (pkgInfo != null) {
			// Non-system packages still count as system when AppUtil.isWhiteListForUNION accepts
			// their name; a null PackageInfo gives false.
			if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				result = AppUtil.isWhiteListForUNION(pkgInfo.applicationInfo.packageName);
			} else {
				result = true;
			}
		}
		return result;
	}

	public static int whereInstalledApp(PackageInfo pkgInfo) {
		int result = 0;
		// Returns 1 when the app is installed on external storage and 0 otherwise.
		if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
			result = 0;
		} else {
			result = 1;

		}
		return result;

	}

	public static boolean isServiceExisted(Context context, String className) {
		boolean result = false;
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; className must be the fully qualified
		// class name to match.
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(Integer.MAX_VALUE);

		if (runningService.size() > 0) {
			for (int i = 0; i < runningService.size(); i++) {
				ActivityManager.RunningServiceInfo serviceInfo = runningService.get(i);
				ComponentName serviceName = serviceInfo.service;
				Log.i(TAG, "serviceName.getClassName()=" + serviceName.getClassName());
				Log.i(TAG, "className=" + className);

				if (serviceName.getClassName().equals(className)) {
					result = true;
					break;
				}
			}

		}

		return result;

	}

	/**
	 * Sums file lengths recursively; a directory whose listFiles returns null adds 0, and a
	 * missing path has length 0.
	 */
	private static long getFileSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					size += getFileSize(child);
				}
			}
			return size;
		}
		return file.length();
	}

	public static long getPackageSize(Context context, PackageInfo packageInfo) {
		// The size is the recursive size of the data directory plus the APK file, in KB by integer
		// division: 3000 bytes of data plus a 2048-byte APK gives 5048 / 1024 = 4.
		String datadir = packageInfo.applicationInfo.dataDir;
		String publicSourceDir = packageInfo.applicationInfo.publicSourceDir;

		long datasize = getFileSize(new File(datadir));
		long codesize = new File(publicSourceDir).length();
		long totalsize = datasize + codesize;// B
		if (totalsize > 0) {
			totalsize = totalsize / 1024;// KB
		} else {
			totalsize = 0;
		}

		return totalsize;

	}

	public static void startTCLClientInstall(Context context, String appID, String pkgName, String appVer,
			String filePath, String currentClassName, String name) {

		Log.i(TAG, "args:appID=" + appID + ",pkgName=" + pkgName + ",appVer=" + appVer + ",filePath=" + filePath
				+ ",currentClassName=" + currentClassName + ",name=" + name);
		// Hands the install to an external installer by broadcast, with the app identity and file
		// path as extras; the method returns as soon as the broadcast is sent and gets no result
		// back.
		Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
		intent.putExtra("is_save_db", true);
		intent.putExtra("appid", appID);
		intent.putExtra("PackageName", pkgName);
		intent.putExtra("appver", appVer);
		intent.putExtra("Name", name);
		intent.putExtra("currentClassName", "桌面");
		intent.putExtra("Fileurl", filePath);
		intent.putExtra("isDownload", false);

		context.getApplicationContext().sendBroadcast(intent);
		Log.i(TAG, "tcl install client is started");

	}

	public static void startTCLClientUninstall(Context context, String pkgName, String title) {
		// Starts an external uninstaller service by its action string and passes the package URI
		// as a string extra.
		Intent uninstallIntent = new Intent("com.tcl.packageinstaller.service.UninstallerService");
		uninstallIntent.putExtra("uri", Uri.parse("package:" + pkgName).toString());
		uninstallIntent.putExtra("currentPackageName", pkgName);
		context.getApplicationContext().startService(uninstallIntent);
		Log.i(TAG, "启动Tcl 卸载！");
	}

	// 1: huan installer, 2: TCL installer, 3: own installation
	public static int packageInstallerType(Context context) {
		int type = 0;
		// The packages are checked in order, so when both installer packages are present the first
		// wins and type 1 is returned.
		if (PackageUtil.isInstalledApp(context, "com.lorvirel.packageinstaller")) {
			type = 1;
		} else if (PackageUtil.isInstalledApp(context, "com.tcl.packageinstaller.service")) {
			type = 2;
		} else {
			type = 3;
		}
		return type;
	}

	public static boolean checkAppType(Context context, String pkgname) {
		boolean result = false;
		try {
			// Unlike isSystemApp, this checks only FLAG_SYSTEM with no whitelist; a missing
			// package gives false.
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgname, 0);
			if (pkgInfo != null) {
				if ((ApplicationInfo.FLAG_SYSTEM & pkgInfo.applicationInfo.flags) != 0) {
					result = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The method is synchronized on the class, but only the dispatch is serialized, because the pm
	 * and thread paths return before the install finishes. It always returns true, and outcomes
	 * arrive by broadcast.
	 */
	public static synchronized boolean appInstall(final Context context, final App app, final String filePath,
			final int downloadManagerType) {
		boolean result = true;

		AppUtil.chmodPath("644", filePath);

		// A signature mismatch with the installed package is announced by a broadcast that carries
		// the App and the file path; the install still continues below.
		boolean equalsResult = SignatureUtil.equalsSignature(context, app.getApkpkgname(), filePath);
		if (!equalsResult) {
			App entityTemp = app;
			Intent intent = new Intent("com.lorvirel.appstore.version.signature");
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", entityTemp);
			intent.putExtras(bundle);
			intent.setData(Uri.parse("package://" + app.getApkpkgname()));
			intent.putExtra("apkFile", filePath);
			context.sendBroadcast(intent);
			Logger.i(TAG, "签名冲突，发送广播：" + intent.getAction());
		}

		// app must actually be a DownloadInfo or this cast throws ClassCastException; the cache is
		// filled before any installer starts.
		InstallDataCache.getInstance().cache((DownloadInfo) app, downloadManagerType);

		final int type = packageInstallerType(context);
		Logger.i(TAG, "type is  " + type);
		if (type == 3) {
			// The pm shell command needs system privileges, so it is used only when this app has
			// FLAG_SYSTEM; otherwise the user-confirmed installer UI opens.
			if (checkAppType(context, context.getPackageName())) {
				Logger.i(TAG, context.getPackageName() + " is system app,use pm order.");
				PmInstaller pmInstaller = new PmInstaller(context) {
					@Override
					protected void onPostExecute(int result) {
						super.onPostExecute(result);
						Log.i(TAG, "result ... " + result);
						// A non-zero result from pm is treated as failure and broadcast with the
						// package name; success sends nothing from here.
						if (result != 0) {
							Log.i(TAG, "send add fail broadcast ");
							Intent intent = new Intent("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL");
							intent.setData(Uri.parse("package://" + app.getApkpkgname()));
							intent.putExtra("packageName", app.getApkpkgname());
							context.sendBroadcast(intent);
						}
					}
				};
				// -r replaces an existing install of the same package.
				pmInstaller.execute(new String[] { "pm", "install", "-r", filePath });
			} else {
				Logger.i(TAG, context.getPackageName() + " is user app,use system ui installer.");
				installBySystem(context, filePath);
			}
		} else {
			Log.i(TAG, "appIstall ... " + packageInstallerType(context));
			// This runs off the caller's thread and reads the installer type again, so if the type
			// changed since the check above, neither case matches and nothing happens.
			new Thread() {
				public void run() {
					int type = packageInstallerType(context);
					switch (type) {
						case 1: {

							// Registers a blocking entry keyed by install_ plus the package name
							// with DownloadPriorityManager before handing over the file.
							DownloadPriorityManager.addBlocking("install_" + app.getApkpkgname());
							HuanPackageService.getInstance().install(filePath, app);
							break;
						}

						case 2: {

							DownloadPriorityManager.addBlocking("install_" + app.getApkpkgname());
							startTCLClientInstall(context, app.getAppid(), app.getApkpkgname(), app.getApkvername(),
									filePath, "/", app.getTitle());
							break;
						}
					}
				}
			}.start();
		}
		return result;
	}

	/**
	 * Uses the same routing as appInstall, but the type 1 and 2 calls run on the caller's thread;
	 * it always returns true.
	 */
	public static synchronized boolean appUninstall(final Context context, final App app) {
		boolean result = true;
		final int type = packageInstallerType(context);
		if (type == 3) {
			if (checkAppType(context, context.getPackageName())) {
				Logger.i(TAG, context.getPackageName() + " is system app,use pm uninstall order.");
				PmInstaller pmInstaller = new PmInstaller(context) {
					@Override
					protected void onPostExecute(int result) {
						super.onPostExecute(result);
						// A non-zero result from pm uninstall is treated as failure and sends the
						// removal-failure broadcast.
						if (result != 0) {
							Log.i(TAG, "send remove fail broadcast ");
							Intent intent = new Intent("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED.FAIL");
							intent.setData(Uri.parse("package://" + app.getApkpkgname()));
							intent.putExtra("packageName", app.getApkpkgname());
							context.sendBroadcast(intent);
						}
					}

				};
				pmInstaller.execute(new String[] { "pm", "uninstall", app.getApkpkgname() });
			} else {
				Logger.i(TAG, context.getPackageName() + " is user app,use system ui uninstaller.");
				uninstallBySystem(context, app.getApkpkgname());
			}
		} else {
			Log.i(TAG, "appIstall ... " + packageInstallerType(context));
			switch (type) {
				case 1:
					HuanPackageService.getInstance().unInstall(app.getApkpkgname());
					break;
				case 2:
					startTCLClientUninstall(context, app.getApkpkgname(), app.getTitle());
					break;
			}
		}
		return result;
	}

	/**
	 * Computes the same KB size as getPackageSize on a new thread and gives it to observer on that
	 * thread, not the main thread; if the package is not found, the observer is never called.
	 */
	public static void queryPacakgeSize(final Context context, final String packageName,
			final PackageSizeObserver observer) {
		Logger.i(TAG, "queryPacakgeSize");

		new Thread() {
			@Override
			public void run() {
				PackageInfo packageInfo;
				try {
					packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				} catch (NameNotFoundException e) {
					Logger.e(TAG, "packageName queryPacakgeSize error");
					return;
				}

				String datadir = packageInfo.applicationInfo.dataDir;
				String publicSourceDir = packageInfo.applicationInfo.publicSourceDir;

				long datasize = getFileSize(new File(datadir));
				long codesize = new File(publicSourceDir).length();
				long totalsize = datasize + codesize;// B
				if (totalsize > 0) {
					totalsize = totalsize / 1024;// KB
				} else {
					totalsize = 0;
				}

				Logger.i(TAG, "queryPacakgeSize over " + totalsize);

				observer.onSizeCompleted(totalsize);
			}
		}.start();
	}

	public static void syncInstallData(Context context) {
		AppStoreDBManager dbManager = AppStoreDBManagerImpl.getInstance(context);
		// Removes database rows for apps that are no longer installed and reports each removal
		// through AppReport; rows for apps still installed are left as they are.
		List<App> installList = dbManager.listInstalleAppInfo();
		if (installList == null || installList.size() == 0) {
			return;
		}

		for (App app : installList) {

			if (!isInstalledApp(context, app.getApkpkgname())) {

				dbManager.removeInstalleAppInfoByPackageName(app.getApkpkgname());
				AppReport.appReportToServer(app.getAppid(), app.getApkpkgname(), "500", "1");
			}
		}
	}

	public static void startPartnerApp(Context context, Partnerdata data) {

		try {
			// Launches the partner app if it is installed, otherwise opens its detail page. The
			// detail intent has no NEW_TASK flag, so context is expected to be an Activity;
			// exceptions are printed and swallowed.
			if (isInstalledApp(context, data.getPackagename())) {
				runApp(context, data.getPackagename());

			} else {
				Intent intent = new Intent();
				intent.setClass(context, AppDetailActivity.class);
				intent.putExtra("packagename", data.getPackagename());
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
