/*
 * Keeps the application's cached map of installed apps current: each change notification asks
 * AppInfoManageImpl for a fresh map and stores it on AppStoreApplication. The constructor looks up
 * both singletons once, and onChange reuses them.
 */
package com.lorvirel.appstore.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.util.LogUtil;

import java.util.Map;

public class AppInstalledObserver  extends ContentObserver{


	private static final String TAG = AppInstalledObserver.class.getSimpleName();
	private AppInfoManageImpl appInfoManage = null;
	private AppStoreApplication application = null;
	public AppInstalledObserver(Handler handler) {
		super(handler);
		application = AppStoreApplication.getInstance();
		appInfoManage = AppInfoManageImpl.getInstance(application.getApplicationContext());
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		LogUtil.i(TAG, "onChange...selfChange=="+selfChange);
		Map<String, Integer> installedMap = appInfoManage.getInstalleAppInfoMap();
		// A null result leaves the previously stored map in place instead of clearing it.
		if(installedMap!=null){
			application.setInstalledDataMap(installedMap);
			LogUtil.i(TAG, "installedMap size=="+installedMap.size());
		}
	}

}
