/*
 * Static helpers for the store's downloads and device queries: storage space checks, network
 * state, package versions, launching, installing and removing apps, keyword highlighting and
 * checking, rounding, chmod and reading hardware addresses. The space checks build on one another.
 * getFlashFreeSpace measures the data partition, getFreeSpace subtracts a reserve for the apps
 * from listDownloadAppInfo, hasEnoughSpace compares the result with twice a requested size, and
 * hasFreeSpace shows a dialog when it falls short. Package lookups for an unknown name return -1,
 * false or an empty string.
 */
package com.lorvirel.appstore.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.ui.view.AppStoreDialog;

import java.io.File;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 应用工具类
 * 
 */
public class AppUtil {

	private static final String TAG = AppUtil.class.getSimpleName();

	/**
	 * 获得保存下载内容的目录
	 * 
	 * @return 目录路径
	 */
	public static String getDownloadDesDir() {
		// The result ends in a separator, so installApp appends the app id and ".apk" directly.
		final String SD_DOWNLOAD_DIR = "data" + File.separator + "data"
				+ File.separator + "com.lorvirel.appstore" + File.separator
				+ "appdownloads" + File.separator;
		return SD_DOWNLOAD_DIR;
	}

	/**
	 * 获取系统Flash相应空间路径的可用大小
	 * 
	 * @return
	 */
	public static long getFlashFreeSpace() {
		long size = 0L;
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.toString());
			long availableBlocks = stat.getAvailableBlocks(); // 可用块数
			long blockSize = stat.getBlockSize(); // 数据块大小
			// Free bytes are available blocks times block size in long arithmetic; a path that
			// StatFs rejects yields 0.
			size = availableBlocks * blockSize; // 可用空间
		} catch (IllegalArgumentException e) {
			LogUtil.i(TAG, "get flash space exception.");
		}
		return size;
	}

	/**
	 * 获取空闲可用空间
	 * 
	 * @return
	 */
	public static long getFreeSpace() {
		List<App> list = AppInfoManageImpl.getInstance(
				AppStoreApplication.getInstance().getApplicationContext())
				.listDownloadAppInfo();
		// Keeps 10 MiB in reserve plus twice each listed download's size, taking getSize() as
		// kilobytes. Example: 100 MiB free and one download of 5120 give 10 + 10 = 20 MiB reserved
		// and 80 MiB returned; a negative result is clamped to 0.
		long free = 10 * 1024 * 1024;
		if (list != null && list.size() > 0) {
			for (App download : list) {
				free = free + (download.getSize() * 1024L * 2L);
			}
		}
		free = getFlashFreeSpace() - free;
		if (free < 0)
			free = 0;
		return free;
	}

	/**
	 * 是否有足够的空间
	 * 
	 * @return
	 */
	public static boolean hasEnoughSpace(long size) {
		// size is taken in the same kilobyte unit and doubled, so size 5120 needs at least 10 MiB
		// beyond the reserve.
		return getFreeSpace() >= (1024 * size * 2) ? true : false;
	}

	/**
	 * 是否有可用的空间
	 * 
	 * @param size
	 * @param mContext
	 * @return
	 */
	public static boolean hasFreeSpace(long size, Context mContext) {
		boolean isFree = true;
		if (!(hasEnoughSpace(size))) {
			// The shortage dialog is shown here before false is returned, so the context must be
			// able to host a dialog.
			AppStoreDialog dialog = new AppStoreDialog(mContext);
			dialog.mContent.setText(R.string.space_short);
			dialog.show();
			isFree = false;
		}
		return isFree;
	}

	/**
	 * 获取指定路径的可用大小
	 * 
	 * @param path
	 * @return
	 */
	public static long getFileSize(String path) {
		long size = 0L;
		try {
			StatFs stat = new StatFs(path);
			long availableBlocks = stat.getAvailableBlocks(); // 可用块数
			long blockSize = stat.getBlockSize(); // 数据块大小
			size = availableBlocks * blockSize; // 可用空间
		} catch (IllegalArgumentException e) {
			LogUtil.i(TAG, "get sd card space exception.");
		}
		return size;
	}

	public static long getUsedSize(String dirPath) {
		long size = 0L;
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// listFiles gives null for a missing path or one that is not a directory, which yields 0;
		// only direct entries are summed, without descending into subfolders.
		if (files == null)
			return size;
		for (File file : files) {
			size = size + file.length();
		}
		return size;
	}

	/**
	 * 检测返回网络是否有效
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (conManager != null) {
			info = conManager.getActiveNetworkInfo();
			// True only when an active network exists and is CONNECTED; a network still connecting
			// counts as unavailable.
			if (info != null && NetworkInfo.State.CONNECTED == info.getState())
				return true;
		}
		return false;
	}

	/**
	 * 获取应用的版本名
	 * 
	 * @param _context
	 * @param _package
	 * @return
	 */
	public static String getVersionName(Context _context, String _package) {
		// An unknown package leaves the empty string as the result.
		String verName = "";
		try {
			PackageManager pm = _context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(_package, 0);
			verName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return verName;
	}

	/**
	 * 获取应用的版本号
	 * 
	 * @param _context
	 * @param _package
	 * @return
	 */
	public static int getVersionCode(Context _context, String _package) {
		// -1 stays as the result when the package is not installed.
		int verCode = -1;
		try {
			PackageManager pm = _context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(_package, 0);
			verCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	/**
	 * 针对字符串中的关键字显示不同的颜色
	 * 
	 * @param target
	 * @param keyword
	 * @return
	 */
	public static SpannableStringBuilder keywordHighLight(String target,
			String keyword) {
		if (target == null || keyword == null)
			return null;
		String text = target;
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// Pattern.quote makes regex characters in the keyword match literally, and case is
		// ignored, so "app" marks both "App" and "APP".
		Pattern pattern = Pattern.compile(Pattern.quote(keyword),
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// Each match gets its own span object, because attaching one span instance again would
			// move it rather than add a second range.
			CharacterStyle span = new ForegroundColorSpan(
					Color.parseColor("#ffff4500"));
			spannable.setSpan(span, matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * 验证关键字是否只由字母、数字、下划线、加号和空白字符组成
	 * 
	 * @param keyword
	 * @return
	 */
	public static boolean validateKeyword(String keyword) {
		// Accepts one or more word characters, plus signs or whitespace; an empty string fails and
		// a null keyword throws NullPointerException.
		return keyword.matches("[\\w+\\s]+");
	}

	/**
	 * 按指定的精度和舍入模式对数据进行舍入
	 * 
	 * @param value
	 * @param currValue
	 * @param roundingMode
	 * @return
	 */
	public static double round(double value, int currValue, int roundingMode) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 at scale 2 with
		// ROUND_HALF_UP gives 2.67, since the stored value is just below 2.675.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(currValue, roundingMode);
		double d = bd.doubleValue();
		return d;
	}

	public static void chmodPath(String code, String path) {
		try {
			// Runtime.exec starts chmod as a separate process and returns without waiting for it;
			// errors in launching it are only logged.
			Runtime.getRuntime().exec("chmod " + code + " " + path);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("ApkDecryptImpl", "chmodPath fault1 msg=" + e);
		}
	}

	/**
	 * 进入应用
	 * 
	 * @param context
	 * @param packagename
	 */
	public static void runApp(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packagename);
		if (intent != null) {
			// The launch intent is started only when it resolves to at least one activity;
			// otherwise nothing happens, as with a package that has no launch intent.
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			if (list != null && list.size() > 0)
				context.startActivity(intent);
		}
	}

	/**
	 * 安装应用
	 * 
	 * @param context
	 * @param appId
	 */
	public static void installApp(Context context, String appId) {
		if (context == null || appId == null)
			return;
		String path = new StringBuilder(getDownloadDesDir()).append(appId)
				.append(".apk").toString();
		LogUtil.i(TAG, "install apk file path:" + path);
		File apkFile = new File(path);
		Uri mApkURI = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(mApkURI, "application/vnd.android.package-archive");
		// The install screen opens only if the platform package installer is present; otherwise
		// the call does nothing.
		if (isInstalledApp(context, "com.android.packageinstaller"))
			context.startActivity(intent);
	}

	/**
	 * 卸载应用
	 * 
	 * @param context
	 * @param packagename
	 */
	public static void uninstallAppInfo(Context context, String packagename) {
		if (context != null && packagename != null) {
			try {
				Uri packageURI = Uri.parse("package:" + packagename);
				Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断指定的应用程序是否已经安装
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isInstalledApp(Context context, String pkgname) {
		boolean isInstalled = false;
		try {
			if (pkgname != null && !"".equalsIgnoreCase(pkgname)) {
				// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; a
				// null or empty name returns false without a lookup.
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(pkgname,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				if (packageInfo != null)
					isInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isInstalled;
	}

	/**
	 * 获取本机Mac地址
	 * 
	 * @return
	 */
	public static String getMacAddress(String prefix) {
		String macAddress = "";
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				// The interface name is lowercased but the prefix is not, so the prefix must be
				// given in lowercase to match.
				if (networkInterface.getName().toLowerCase()
						.contains(prefix)) {
					byte[] ha = networkInterface.getHardwareAddress();
					if (ha != null) {
						int length = ha.length;
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < length; i++) {
							// Each byte becomes two lowercase hex digits with no separators, so
							// bytes 0x0A, 0x1B give "0a1b"; the first matching interface with a
							// hardware address wins.
							sb.append(String.format("%1$02x", ha[i]));
						}
						macAddress = sb.toString();
						return macAddress.toLowerCase();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.e(TAG, TAG + " getMacAddress" + ex);
		}
		return macAddress;
	}
	
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		if (mac == null)
			return "";
		// Stripping colons and lowercasing gives the same form as the interface-based overload; a
		// null value gives an empty string.
		return mac.replace(":", "").toLowerCase();
	}
}
