/*
 * Sets up process-wide state at startup and serves it through a static instance. onCreate stores
 * the instance, loads the bundled raw properties into commonMap, reads the device model and
 * initialises MsgUtil. When the installer type is 1, it binds three HuanPackageService
 * connections, then configures the shared ImageLoader. Callers keep an installed-data map of
 * package name to version, in which any missing package reads as -1.
 */
package com.lorvirel.appstore.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.service.HuanPackageService;
import com.lorvirel.appstore.util.LogUtil;
import com.lorvirel.appstore.utils.ChannelUtil;
import com.lorvirel.appstore.utils.DeviceUtil;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppStoreApplication extends Application {
	
	private static final String TAG = AppStoreApplication.class.getSimpleName();
	
	/** AppStoreApplication instance **/
	private static AppStoreApplication instance;
	
	/**
	 * Starts as a plain HashMap; only a map passed to setInstalledDataMap gets wrapped as
	 * synchronized.
	 */
	private Map<String, Integer> installedData = new HashMap<String, Integer>();
	
	/** Settings of the bundled res/raw/common, loaded in onCreate before any portal class is used. **/
	public static Properties commonMap = new Properties();
	
	/** Set to 1 by DeviceBootReceiver; BootService then asks the server for its parameters. **/
	public int isrequestParam;
	
	public String deviceModel;
	
	/**
	 * Returns null until onCreate has assigned the instance.
	 */
	public static AppStoreApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		LogUtil.i(TAG, "onCreate...");
		super.onCreate();
		instance = this;
		// A failed load is only printed, and startup goes on with whatever commonMap holds by
		// then.
		try {
			commonMap.load(getResources().openRawResource(R.raw.common));
		} catch (Exception e) {
			e.printStackTrace();
		}
		deviceModel = DeviceUtil.getDeviceModel(this);
		MsgUtil.init(this);
		// The TV's own installer (type 1) is reached through its bound services.
		if (PackageUtil.packageInstallerType(this) == 1) {
			HuanPackageService.getInstance(this).bindInstallService();
			HuanPackageService.getInstance(this).bindUninstallService();
			HuanPackageService.getInstance(this).bindAppMoveService();
		}
		// Runs last, so the image loader is configured after the other startup steps.
		initImageLoader(getApplicationContext());
	}
	
	@Override
	public void onLowMemory() {
		LogUtil.i(TAG, "onLowMemory...");
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		LogUtil.i(TAG, "onTerminate...");
		super.onTerminate();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.i(TAG, "onConfigurationChanged...");
		super.onConfigurationChanged(newConfig);
	}
	
	public String getChannelNum() {
		return ChannelUtil.getChannelNum();
	}
	
	public Map<String, Integer> getInstalledDataMap(){
		return installedData;
	}
	
	public void setInstalledDataMap(Map<String, Integer> map){
		// The wrapper is a view backed by the given map, so later writes through the caller's own
		// reference also show up here.
		installedData = Collections.synchronizedMap(map);
	}
	
	
	public void addInstalledData(String packageName, Integer version) {
		installedData.put(packageName, version);
	}
	
	public void deleteInstalledData(String packageName) {
		installedData.remove(packageName);
	}
	
	public void deleteAllInstalledData() {
		installedData.clear();
	}
	
	/**
	 * Gives -1 for an absent package as well as for a null value, so getInstalledData("x") with no
	 * entry for "x" returns -1.
	 */
	public Integer getInstalledData(String packageName) {
		Integer version = -1;
		try {
			version = installedData.get(packageName);
			if (version == null) {
				version = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			version = -1;
		}
		return version;
	}
	
	/**
	 * Runs loader threads at NORM_PRIORITY - 2, which is 3. LIFO serves the newest request first,
	 * and disk-cache files are named by the MD5 of their key.
	 */
	public static void initImageLoader(Context context) {
		// This config build can customize ImageLoader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		ImageLoader.getInstance().init(config);
	}

}
