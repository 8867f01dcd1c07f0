/*
 * Static helpers used across the store: storage space checks and download paths, network state,
 * MAC and IP address lookup, locale, time zone and date strings, text highlighting and filtering,
 * size formatting, badge selection for app icons, view cleanup and property-driven switches.
 * Storage methods read the data partition or external storage through StatFs and multiply block
 * count by block size, and the external ones return ERROR (-1) when storage is not mounted.
 * Methods reading AppStoreApplication.commonMap depend on those properties having been loaded by
 * the application.
 */
package com.lorvirel.appstore.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.portal.JsonMerge;

import java.io.File;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class AppUtil {

	private static final String TAG = AppUtil.class.getSimpleName();
	// -1 is error code.
	static final int ERROR = -1;

	/**
	 * Determine the external memory Current available.
	 */
	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Determine the Internal memory Current available.
	 */
	public static boolean getAvailableInternalMemorySize(long appSize,
			long minFreeSize) {
		long dataMemorySize = getAvailableInternalMemorySize();
		// Reserves twice the app size out of free bytes, then converts to MiB; e.g. 500 MiB free
		// with a 100 MiB app leaves 300, so minFreeSize up to 300 returns true.
		long space = (dataMemorySize - appSize * 2) / 1024 / 1024;
		Log.i(TAG, "dataMemorySize=" + dataMemorySize + ", space=" + space
				+ ", freeSize=" + minFreeSize);
		return space >= minFreeSize;
	}

	/**
	 * Get the Internal memory available.
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Get the Internal memory total.
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Get the external memory available.
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * Get the external memory total.
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * Returns the internal "appdownloads" path under the app's data directory, with a trailing
	 * separator, whatever position is passed.
	 */
	public static String getDownloadDir(int download_file_position) {
		String data_path = Environment.getDataDirectory() + File.separator
				+ "data" + File.separator + "com.lorvirel.appstore"
				+ File.separator + "appdownloads" + File.separator;
		return data_path;
	}

	public static String getDownloadDir(int download_file_position,
			String packageName) {

		String sd_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "huanapk"
				+ File.separator;
		String data_path = Environment.getDataDirectory() + File.separator
				+ "data" + File.separator + "com.lorvirel.appstore"
				+ File.separator + packageName + File.separator;
		// Position 1 selects the external "huanapk" folder, created if missing; if mkdirs fails
		// the per-package internal path is returned instead.
		if (download_file_position == 1) {
			File file = new File(sd_path);
			if (!file.exists()) {
				boolean ismkdir = file.mkdirs();
				if (!ismkdir)
					return data_path;
			}
			return sd_path;
		} else {
			return data_path;
		}
	}

	/**
	 * Get the sd card space.
	 */
	public static long getFileSize(String path) {
		// Stays 0 when StatFs rejects the path with IllegalArgumentException.
		long SDAvaliableSize = 0;
		try {
			StatFs fs = new StatFs(path);
			long count = fs.getAvailableBlocks();
			long size = fs.getBlockSize();
			SDAvaliableSize = count * size;
		} catch (IllegalArgumentException e) {
			Logger.i(TAG, "get sd card space exception.");
		}
		return SDAvaliableSize;
	}

	/**
	 * Get the sd card used.
	 */
	public static long getUsedSize(String path) {
		long usedSize = 0;
		File file = new File(path);
		// Adds only the direct children's lengths; subfolders are not walked, so their contents
		// are not counted.
		for (File f : file.listFiles()) {
			usedSize += f.length();
		}
		return usedSize;
	}

	/**
	 * Gets the state of Network.
	 * 
	 * @param context
	 * @return true if Network is available ,otherwise return false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				// Only a CONNECTED active network counts; connecting or disconnected states give
				// false.
				if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * for searchs activity, highlights the searched keyword.
	 * 
	 * @param string
	 * @param keyword
	 * @return
	 */
	public static SpannableStringBuilder keywordHighLight(String string,
			String keyword) {
		if (string != null && keyword != null) {
			String temp = string;
			SpannableStringBuilder builder = new SpannableStringBuilder(temp);
			// Quoting makes regex characters in the keyword match literally, and every
			// case-insensitive match gets its own color span.
			Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(temp);
			while (m.find()) {
				CharacterStyle span;
				span = new ForegroundColorSpan(Color.parseColor("#ffff4500"));
				builder.setSpan(span, m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return builder;
		}
		return null;
	}

	/**
	 * verifies the SearchView input, allowing word characters, '+' and whitespace only.
	 * 
	 * @param keyword
	 * @return
	 */
	public static boolean validateKeyword(String keyword) {
		// Requires at least one character, each a word character, '+' or whitespace, so an empty
		// keyword returns false; keyword must not be null.
		return keyword.matches("[\\w+\\s]+");
	}

	public static double round(double value, int newScale, int roundingMode) {
		// BigDecimal(double) keeps the exact binary value, so round(2.675, 2,
		// BigDecimal.ROUND_HALF_UP) gives 2.67, since 2.675 is stored just below that half.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(newScale, roundingMode);
		return bd.doubleValue();
	}

	public static void chmodPath(String mode, String path) {
		try {
			// Runs chmod recursively on the path; a failure to launch it is only logged.
			Runtime.getRuntime().exec("chmod -R " + mode + " " + path);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i("ApkDecryptImpl", "chmodPath fault1 msg=" + e); // Unable to
																		// change
																		// file
																		// permissions
		}
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	public static String getMacAddress(Context context) {
		// ETHERNET
		String strMacAddr = getEthMacAddress("eth");
		// WIFI
		if (strMacAddr == null || "".equalsIgnoreCase(strMacAddr)) {
			strMacAddr = getWifiMacAddress(context);
		}
		return strMacAddr;
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	public static String getEthMacAddress(String interfaceName) {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {

				// Matches any interface whose lowercased name contains interfaceName, e.g. "eth"
				// matches "eth0"; the first with a hardware address wins.
				if (intf.getName().toLowerCase(Locale.getDefault())
						.contains(interfaceName)) {
					byte[] mac = intf.getHardwareAddress();

					if (mac != null) {
						StringBuilder buf = new StringBuilder();
						for (int idx = 0; idx < mac.length; idx++)
							buf.append(String.format("%1$02x", mac[idx]));
						return buf.toString().toLowerCase(Locale.getDefault());
					}
				}
			}
		} catch (Exception ex) {
			Logger.e(TAG, TAG + " getMacAddress" + ex);
			return "";
		}
		// No matching interface with a hardware address gives an empty string, as does an
		// exception.
		return "";
	}

	@SuppressLint("DefaultLocale")
	public static String getWifiMacAddress(Context context) {

		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String mac = info.getMacAddress();
		if (mac == null)
			return "";

		// Colons are stripped so the result matches the Ethernet format.
		return mac.replace(":", "")
				.toLowerCase(Locale.getDefault());
	}

	/** returns the first address that is neither loopback nor link-local */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						// Takes the first such address over all interfaces, IPv4 or IPv6; null if
						// none or on SocketException.
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	public static String getTimeZone() {
		TimeZone tz = TimeZone.getDefault();

		String timeZoneString = tz.getDisplayName(false, TimeZone.SHORT);

		// Keeps the text from '+' on, e.g. "GMT+05:30" becomes "+05:30"; a name without '+' yields
		// "+0800".
		if (timeZoneString != null && timeZoneString.contains("+")) {
			timeZoneString = timeZoneString.substring(
					timeZoneString.indexOf("+"), timeZoneString.length());
		} else {
			timeZoneString = "+0800";
		}
		return timeZoneString;

	}

	public static String getCountry() {
		String country2 = Locale.getDefault().getCountry();
		// Only a null country gives "cn"; any other value is lowercased.
		if (country2 == null) {
			return "cn";
		} else {
			return country2.toLowerCase();
		}
	}

	public static String stringFilter(String str) {
		try {
			String regEx = "[^0-9a-zA-Z]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			String reg = "[^0-9a-zA-Z\u4E00-\u9FA5]+";
			// Removes every character outside ASCII letters, digits and the CJK range U+4E00 to
			// U+9FA5, e.g. "Hello, 世界!" becomes "Hello世界".
			str = str.replaceAll(reg, "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Input is read as kilobytes: 512 gives "512KB", 2048 gives "2MB", and 1048000 gives "1GB"
	 * because 1023.4 MB is 1000 or more and is divided again; 1024^3 or more yields "-1" with no
	 * unit.
	 */
	public static String getSizeText(double arg) {
		String type = "";

		if (arg < 1024) {
			type = "KB";
		} else if (arg < 1024 * 1024) {
			type = "MB";
			arg = arg / 1024.0;
			if (arg >= 1000) {
				type = "GB";
				arg = arg / 1024.0;
			}
		} else if (arg < 1024 * 1024 * 1024) {
			type = "GB";
			arg = arg / 1024.0 / 1024.0;
		} else {
			arg = -1;
		}

		NumberFormat formater = NumberFormat.getInstance();
		formater.setMaximumFractionDigits(2);
		return formater.format(arg) + type;
	}

	public static String getOnlineTime(String onlineTime) {
		if (onlineTime != null && onlineTime.contains(" ")) {
			// Returns the text before the first space; input without a space gives null.
			return onlineTime.split(" ")[0];
		} else {
			return null;
		}
	}

	public static void showAngleFlag(Context context, App app, ImageView imgView) {
		if (app != null && imgView != null) {
			imgView.setVisibility(View.VISIBLE);
			// Badge priority is upgrade, then installed, then recommended, then new; an app with
			// none is hidden.
			if ("true".equals(app.getIsupdate())) {
				imgView.setImageResource(R.drawable.tag_upgrade);
			} else if ("true".equals(app.getIsinstall())) {
				imgView.setImageResource(R.drawable.tag_installed);
			} else if (1 == app.getIsremd()) {
				imgView.setImageResource(R.drawable.tag_hot);
			} else if (1 == app.getIsnew()) {
				imgView.setImageResource(R.drawable.tag_new);
			} else {
				imgView.setVisibility(View.GONE);
			}
		}
	}

	public static void release(View view) {
		if (view != null) {
			// Children are cleared while still attached, because getChildAt needs them;
			// removeAllViews runs only after the loop.
			if (view instanceof ViewGroup) {
				int cc = ((ViewGroup) view).getChildCount();
				for (int i = 0; i < cc; i++) {
					View child = ((ViewGroup) view).getChildAt(i);
					if (child instanceof ImageView) {
						((ImageView) child).setImageDrawable(null);
					}
					child.setBackgroundDrawable(null);
					Logger.i(TAG, "release view " + child);
					release(child);
				}
				((ViewGroup) view).removeAllViews();
			}
			view.setBackgroundDrawable(null);

		}
	}

	public static String chooseLanguage() {
		try {
			// Only the "zh" language returns "zh"; every other language, and any exception, gives
			// "en".
			if (Locale.getDefault().getLanguage().trim().equals("zh")) {
				return "zh";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "en";

	}

	/**
	 * Inserts "_scale" before the file extension when image scaling is switched on.
	 * @param url
	 * @return
	 */
	public static String getImageUrl(String url){
		String lullURL = "";
		try {
			// parseBoolean treats a missing property as false, so scaling stays off unless
			// "switcher.scale.image" is "true".
			boolean scale = Boolean.parseBoolean(AppStoreApplication.commonMap.getProperty("switcher.scale.image"));
			if(scale){
				// Assumes a four-character extension, e.g. "a/b.png" becomes "a/b_scale.png"; any
				// exception returns the URL unchanged.
				lullURL = url.substring(0, url.length()-4);
				lullURL+="_scale";
				lullURL+=url.substring(url.length()-4 , url.length());
			}else {
				lullURL = url;
			}
		} catch (Exception e) {
			e.printStackTrace();
			lullURL = url;
		}
		return lullURL;
	}
	
	/**
	 * {@link Constants#WHITE_LIST_FOR_UNIONMAN} is the white list for UNIONMAN.
	 * @param packageName
	 */
	public static boolean isWhiteListForUNION(String packageName) {
		// All four checks must pass: the "fiter.white.list.union" flag, a non-empty package name,
		// a device model containing "UNION", and membership in the list.
		if (Boolean.parseBoolean(AppStoreApplication.commonMap.getProperty("fiter.white.list.union"))) {
			if (packageName != null && !"".equals(packageName)) {
				if (JsonMerge.getDeviceModel() != null && JsonMerge.getDeviceModel().contains("UNION")) {
					if (Constants.WHITE_LIST_FOR_UNIONMAN.contains(packageName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

    public static boolean getTopApp(Context mContext) {
    	 try {
    	 ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    	
    	 // Asks for one running task and compares its top activity's package with this app's
    	 // package.
    	 List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
    	 if(runningTaskInfos!=null){
    	
    	String topActivity = runningTaskInfos.get(0).topActivity.getPackageName().toString();
    	Log.i(TAG, "getTopApp packagename:"+topActivity);
    	
    	if(mContext.getApplicationInfo().packageName.equals(topActivity)){
    	 Log.i(TAG, "return ...");
    	 return true;
    	 	}
    	 }else{
    		 // A null task list, like any exception, ends in false.
    		 Log.i(TAG, "RunningTaskInfo is null. ");
    	 }
    	 } catch (Exception e) {
    	 	e.printStackTrace();
    	 }
    	 return false;

    }
    
	public static String getCurDate(){
		// Formats today's date in the default time zone as year-month-day with zero-padded fields.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");       
		 
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		String   date   =   formatter.format(curDate);    
		 
		return date;
	}
	
}
