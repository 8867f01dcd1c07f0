/*
 * Gathers the app's shared settings and identifiers into static nested classes: broadcast action,
 * permission and service names, integer codes for install modes, download types, menu kinds and
 * tables, animation timings, layout sizes, and two lists filled in static initializers. Nearly
 * every field is a static final primitive or string, so classes that use them copy the value in
 * when they are compiled, and changing one means rebuilding its users. Integer codes repeat across
 * groups, so a value only has meaning next to its group. The only changeable state is
 * INSTALLED_LIST_CHANGED and the contents of the two lists.
 */
package com.lorvirel.appstore.utils;

import android.view.KeyEvent;

import java.util.ArrayList;

public final class Constants {
	/**
	 * The one non-final field, starting false; any class can set or read this shared flag.
	 */
	public static boolean INSTALLED_LIST_CHANGED = false;

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
		public static final String FILE_CONFIG = "channel";
		public static final String KEY_BOOT_TIME = "key_boot_time";
		public static final String PLUGIN_DIR = "plugin_dir";
		public static final long DATA_FREE_SIZE = 2;
	}

	/**
	 * The data and sdcard codes are 0 and 1 here and in AppMoveMode, but INSTALL_FLAG differs:
	 * false here, true there.
	 */
	public static class InstallMode {
		public static final boolean INSTALL_FLAG = false;
		public static final int INSTALL_MODE_DATA = 0;
		public static final int INSTALL_MODE_SDCARD = 1;
	}

	public static class AppMoveMode {
		public static final boolean INSTALL_FLAG = true;
		public static final int APP_MOVE_DATA = 0;
		public static final int APP_MOVE_SDCARD = 1;
	}

	public static class InstallerType {
		public static final int INSTALLER_TYPE_NONE = 0;
		public static final int INSTALLER_TYPE_HUAN = 1;
		public static final int INSTALLER_TYPE_TCL = 2;
		public static final int INSTALLER_TYPE_SYS = 3;
	}

	/**
	 * Android matches intent actions and component names by exact string, so these values must
	 * stay identical to what the installer package declares.
	 */
	public static class HuanPackageInstaller {

		public static final String INSTALL_SERVICE = "com.lorvirel.packageinstaller.PackageInstallerService";
		public static final String UNINSTALL_SERVICE = "com.lorvirel.packageinstaller.UninstallerService";
		public static final String INSTALL_ACTION = "com.lorvirel.install.Broadcast.INSTALL";
		public static final String UNINSTALL_ACTION = "com.lorvirel.install.Broadcast.UNINSTALL";
		public static final String ACTION_TCL_INSTALL = "com.android.packageinstaller.PackageInstall";
		public static final String ACTION_TCL_UNINSTALL = "com.android.packageinstaller.PackageUnInstall";

	}

	public static class HuanDownload {
		public final static int NORMAL = 0;
		public final static int COMPEL = 1;
		public final static int DOWNLOAD = 100;
		public final static int UPDATE = 200;

	}

	/**
	 * UPGRADE_NORMAL and UPGRADE_FORCED are 100 and 200, the same numbers as HuanDownload.DOWNLOAD
	 * and UPDATE, so an int alone does not tell which group it came from.
	 */
	public static class DownloadType {
		public final static int DOWNLOAD_NORMAL = 80;
		public final static int DOWNLOAD_FORCED = 90;
		public final static int UPGRADE_NORMAL = 100;
		public final static int UPGRADE_FORCED = 200;
		public final static int UPGRADE_BACKGROUND = 300;
	}

	/**
	 * Each action begins with the app's package name; a receiver registered for an old value stops
	 * getting the broadcast once the string here changes.
	 */
	public static class IntentAction {
		public static final String PACKAGE_ADDED = "com.lorvirel.appstore.intent.action.PACKAGE_ADDED";
		public static final String PACKAGE_REMOVED = "com.lorvirel.appstore.intent.action.PACKAGE_REMOVED";
		public static final String PACKAGE_UNINSTALLING = "com.lorvirel.appstore.intent.action.PACKAGE_UNINSTALLING";
		public static final String PACKAGE_INSTALLING = "com.lorvirel.appstore.intent.action.PACKAGE_INSTALLING";
		public static final String PACKAGE_ADDED_FAIL = "com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL";
		public static final String PACKAGE_REMOVED_FAIL = "com.lorvirel.appstore.intent.action.PACKAGE_REMOVED.FAIL";
		public final static String ACTION_VERSION_SIGNATURE = "com.lorvirel.appstore.version.signature";
		public final static String ACTION_UPGRADE_APPS = "com.lorvirel.appstore.upgradeapps";
		public final static String ACTION_UPGRADE_APPS_CHANGE = "com.lorvirel.appstore.upgradeappschange";
		public final static String ACTION_ON_DOWNLOAD_DATA_CHANGED = "com.lorvirel.appstore.downloadappschange";
		public final static String ACTION_ON_DOWNLOADSERVICE_DESTROY = "com.lorvirel.appstore.downloadservice.destroy";
		/**
		 * Held only by apps signed as this one, so no other app can send these actions to a receiver
		 * that asks for it.
		 */
		public final static String BROADCAST_PERMISSION = "com.lorvirel.appstore.permission.BROADCAST";
	}

	/**
	 * APP through PLUGIN run 0 to 7 without gaps, while CUSTOM is -1, outside that run, so it
	 * cannot index an array sized for the others.
	 */
	public static class MenuDataType {
		public static final int CUSTOM = -1;
		public static final int APP = 0;
		public static final int CLASSIFY = 1;
		public static final int SPECIAL = 2;
		public static final int COOKING = 3;
		public static final int NEWS = 4;
		public static final int TICKET = 5;
		public static final int SEARCH = 6;
		public static final int PLUGIN = 7;
	}

	/**
	 * Consecutive codes 0 to 7; a new table would take 8.
	 */
	public static class TableType {
		public static final int DOWNLOADTABLE = 0;
		public static final int INSTALLTABLE = 1;
		public static final int MENUSTABLE = 2;
		public static final int TEMPLETTABLE = 3;
		public static final int TEMPLEDATATABLE = 4;
		public static final int REPORTDATATABLE = 5;
		public static final int UPGRADEAPPSTABLE = 6;
		public static final int TOPTABLE = 7;
	}

	public static class ThirdAppAction {
		public static final String GET_CAN_UPDATE_APP_ACTION = "com.tcl.appmarket.GET_CAN_UPDATE_APP";
		public static final String RETURN_CAN_UPDATE_APP_ACTION = "com.tcl.appmarket.RETURN_CAN_UPDATE_APP";
		public static final String INSTALL_APK_ACTION = "android.intent.action.APPSTORE_INSTALL_APK";
		public static final String UPDATE_APK_ACTION = "com.lorvirel.packageinstaller.UninstallerService";
	}

	public static class Layout {
		public static final int TAB_CHANGE_DURATION = 300;
		public static final int LIST_ITEM_CHANGE_DURATION = 200;
		public static final int LAUNCHER_ITEM_CHANGE_DURATION = 220;
		public static final int LAUNCHER_ITEM_FOCUS_CHANGE_DURATION = 50;

		public static final int HAT = 60;

		public static final float X = 60;
		public static final float Y = 100;
		public static final float FREEPLACE = 55;
		public static final float HEIGHT = 480;
		/**
		 * Same 1.01 factor that FocusUtil writes as a literal; changing this constant alone leaves
		 * that zoom unchanged.
		 */
		public static final float SCALE = 1.01f;

		public static final float RADIUS = 10f;

		public static final int GAP = 4;
	}

	public static class Download {

		/**
		 * 1024 * 8 = 8192, against 1024 and 1024 * 1024 = 1048576.
		 */
		public static final int DOWNLOAD_RW_SIZE = 1024 * 8;
		public static final int COMPEL_DOWNLOAD_RW_SIZE = 1024;
		public static final int PLUGIN_RW_SIZE = 1024 * 1024;

		public static final int DOWNLOAD_COUNT = 1;
		public static final int COMPEL_DOWNLOAD_COUNT = 1;
		public static final int RUNNABLE_SIZE = 3;
	}

	public static class Time {
		/**
		 * int arithmetic: 1000*60*60*12 = 43,200,000, twelve hours in milliseconds, well under
		 * Integer.MAX_VALUE (2,147,483,647); a span of 25 days would not fit in an int.
		 */
		public static final int HEARTBEATTIME = 1000 * 60 * 60 * 12;
	}

	public static class AppStore {
		public static final String APPSTOREPACKAGENAME = "com.lorvirel.appstore";
		public static final String APPSTORESELFUPDATE = "appstoreselfupdate";
		public static final String UPDATETYPE = "updatetype";
		public static final String VERNAME = "vername";
	}

	public static class Setting {
		/**
		 * As a constant true, it makes the conditionals below yield 480, 1 and false; setting it
		 * to false gives 460, 2 and true.
		 */
		public static final boolean LOW_PERFORMANCE = true;
		public static final int VIEW_REFLECTION_TOP = Setting.LOW_PERFORMANCE ? 480
				: 480 - 20;
		public static final int VIEW_REFLECTION_HEIGHT = 50;
		/**
		 * -1 << 31 is Integer.MIN_VALUE, 0x80000000, while the end value is 0.
		 */
		public static final int VIEW_REFLECTION_BEGIN = -1 << 31;
		public static final int VIEW_REFLECTION_END = 0x00;
		public static final int VIEW_REFLECTION_BLUR_NUM = Setting.LOW_PERFORMANCE ? 1
				: 2;
		public static final boolean VIEW_REFLECTION_BLUR = LOW_PERFORMANCE ? false
				: true;
		/***
		 * 煮饭懒加载的定时规则表达式
		 */
		public static final String COOKING_LAZY_REQUEST_CRON = "0, 0,30 5,10,13,15,20 * * ?";
		/***
		 * 新闻定时任务
		 */
		public static final String NEWS_LAZY_REQUEST_CRON = null;
		/***
		 * 票务定时任务
		 */
		public static final String TICKET_LAZY_REQUEST_CRON = null;

	}

	/**
	 * final only fixes the reference; the list itself can still be changed. The static block below
	 * adds seven key codes when the class initializes, and contains() on it scans them in order.
	 */
	public final static ArrayList<Integer> APPSTORE_USE_KEYS = new ArrayList<Integer>();

	static {
		APPSTORE_USE_KEYS.add(KeyEvent.KEYCODE_DPAD_LEFT);
		APPSTORE_USE_KEYS.add(KeyEvent.KEYCODE_DPAD_RIGHT);
		APPSTORE_USE_KEYS.add(KeyEvent.KEYCODE_DPAD_UP);
		APPSTORE_USE_KEYS.add(KeyEvent.KEYCODE_DPAD_DOWN);
		APPSTORE_USE_KEYS.add(KeyEvent.KEYCODE_DPAD_CENTER);
		APPSTORE_USE_KEYS.add(KeyEvent.KEYCODE_ENTER);
		APPSTORE_USE_KEYS.add(KeyEvent.KEYCODE_BACK);
	}

	/**
	 * Four package names, the last being this app's own package, the same string as
	 * AppStore.APPSTOREPACKAGENAME.
	 */
	public final static ArrayList<String> WHITE_LIST_FOR_UNIONMAN = new ArrayList<>();

	static {
		WHITE_LIST_FOR_UNIONMAN.add("tv.huan.le.Mugen");
		WHITE_LIST_FOR_UNIONMAN.add("com.lorvirel.edu.lexue.frontend");
		WHITE_LIST_FOR_UNIONMAN.add("cn.cibntv.ott");
		WHITE_LIST_FOR_UNIONMAN.add("com.lorvirel.appstore");
	}
}
