/*
 * Main screen of the store, shown as a tab host with a left navigation list. onCreate binds the
 * install and uninstall services, registers three broadcast receivers and an observer on the
 * installed-apps table, and caches the installed-app map in the application. When device user info
 * is present, it builds the tabs, sends message 13 to ask the server for upgrades of installed
 * apps and the store itself, requests the favourites list, and reloads saved downloads into the
 * download manager. Server replies come back through mHandler. A store upgrade found in the reply
 * is kept in upgradeApp, and its download progress and install result drive appForceUpgradeDialog.
 * onDestroy releases the registrations and bindings.
 */
package com.lorvirel.appstore.ui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.db.AppItemBase;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppCount;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.observer.AppInstalledObserver;
import com.lorvirel.appstore.portal.AppCmdTransfer;
import com.lorvirel.appstore.portal.AppNetComThread;
import com.lorvirel.appstore.portal.AppXMLParse;
import com.lorvirel.appstore.receiver.APKPackageReceiver;
import com.lorvirel.appstore.service.AppControlService;
import com.lorvirel.appstore.service.AppInstallService;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.lorvirel.appstore.service.HuanDownloadWorker;
import com.lorvirel.appstore.ui.adapter.MainNavAdapter;
import com.lorvirel.appstore.ui.tabhost.BaseTabHost;
import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.ui.view.APPNotForceUpgradeDialog;
import com.lorvirel.appstore.ui.view.AppForceUpgradeDialog;
import com.lorvirel.appstore.ui.view.AppStoreDialog;
import com.lorvirel.appstore.ui.view.Nav;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.DeviceUserInfoUtil;
import com.lorvirel.appstore.util.LogUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.huan.sdk.pay2.jar.HuanPayManager;

/**
 * 应用商店主界面
 * 
 */
public class AppMainActivity extends HuanTabActivity {
	/**
	 * Public static and assigned in onCreate, so it can be reached without a reference to this
	 * activity.
	 */
	public static HuanPayManager mHuanPayManager;
	private static final String TAG = AppMainActivity.class.getSimpleName();

	/**
	 * Set on nav again after the upgrade reply is parsed and in onResume, so the navigation list
	 * is redrawn.
	 */
	private MainNavAdapter adapter;
	// 下载apk下载后安装的receiver
	private APKPackageReceiver packageInstallerReceiver;

	/**
	 * Upgrade request thread. It is non-null only between installedAppUpgradeRequest and
	 * parseAppUpgradeXml, and the parse step does nothing while it is null.
	 */
	private AppNetComThread netThread = null;

	/**
	 * Favourites request thread. parseAppListFavourite reads it without a guard, so message 31
	 * relies on listFavourite having started it first.
	 */
	private AppNetComThread loadThreadList;
	// ui相关
	private LocalActivityManager mActivityManager;
	private Nav nav;
	private HuanTabHost tabHost;
	// 自定义的广播接受者，监听应用的安装与卸载广播
	private APKPackageReceiver mAPKPackageReceiver;

	// 监听应用安装广播，解析文件下载安装结果
	private InstallReceiver myInstallReceiver;

	/**
	 * First set from getInstance in onCreate, then replaced by a new AppInfoManageImpl when device
	 * user info exists.
	 */
	AppInfoManage appInfoManage = null;

	// 下载管理接口，单例模式
	private HuanDownloadManager dowLoadManager;

	// 普通对话框
	private AppStoreDialog appStoreDialog;

	// 进度条对话框
	private AppForceUpgradeDialog appForceUpgradeDialog;

	// 大厅悬浮升级对话窗口
	private APPNotForceUpgradeDialog appNotForcedDialog;

	/**
	 * Starts as an empty App, so null checks on upgradeApp pass but getTitle and getAppid return
	 * null until an upgrade reply for the store's own package replaces it. The handler, onResume
	 * and InstallReceiver all test those getters first.
	 */
	private App upgradeApp = new App();

	public static boolean openDecrypt = false;

	private AppInstalledObserver installedTableObserver;

	/**
	 * Created on the thread that builds the activity, so handleMessage and the progress Runnables
	 * it is given run there and may touch views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent once from onCreate. It starts the upgrade request with command index 12.
			case 13:
				installedAppUpgradeRequest(12);
				break;
			// Reads and parses the reply held by netThread.
			case 35:
				parseAppUpgradeXml();
				break;
			// Reads and parses the reply held by loadThreadList.
			case 31:
				parseAppListFavourite();
				break;

			// Request failure is only logged; no retry happens.
			case 0:
				LogUtil.i(TAG, "请求服务器获取数据出错了");
				break;
			// Sent by InstallReceiver when the install result is 0. It shows the install-success
			// text with the upgrade's title and closes the progress dialog if it is open.
			case 46:
				if (upgradeApp != null && upgradeApp.getTitle() != null) {
					showToast(MessageFormat
							.format(getString(R.string.appInstallsuccess),
									upgradeApp.getTitle()));
					if (appForceUpgradeDialog != null
							&& appForceUpgradeDialog.isShowing()) {
						appForceUpgradeDialog.dismiss();
					}
				}
				break;
			// Sent by InstallReceiver when the install result is greater than 0. It shows the
			// failure text and closes the progress dialog in the same way.
			case 47:
				if (upgradeApp != null && upgradeApp.getTitle() != null) {
					showToast(MessageFormat.format(
							getString(R.string.appInstallfail),
							upgradeApp.getTitle()));
					if (appForceUpgradeDialog != null
							&& appForceUpgradeDialog.isShowing()) {
						appForceUpgradeDialog.dismiss();
					}
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * 解析升级信息
	 */
	private void parseAppUpgradeXml() {

		if (netThread != null) {
			String contentXml = netThread.getRetnString();
			List<App> appNeedUpgradList = new ArrayList<App>();
			// Fills appNeedUpgradList from the XML and returns whether parsing succeeded. An empty
			// list skips the loop, but the update cache below is still rebuilt.
			boolean parseResult = AppXMLParse.parseAppUpgradeXML(contentXml,
					appNeedUpgradList);
			if (parseResult && appNeedUpgradList.size() > 0) {

				for (App appItem : appNeedUpgradList) {
					String pkg = appItem.getApkpkgname();
					// Entries with no package name are skipped, because the package name decides
					// which branch applies.
					if (pkg == null || "".equals(pkg)) {
						continue;
					}
					// The store's own package becomes upgradeApp and goes to appStoreUpgrade. Any
					// other package has its new package name, version code, version name, file URL
					// and update flag copied onto the stored installed record looked up by appid.
					if ("com.lorvirel.appstore".equals(pkg)) {
						upgradeApp = appItem;
						LogUtil.e(TAG, "包含大厅升级的信息------------");
						appStoreUpgrade(upgradeApp);
					} else {
						App oldApp = appInfoManage.getInstalleAppInfo(appItem
								.getAppid());
						oldApp.setApkpkgname(appItem.getApkpkgname());
						oldApp.setApkvercode(appItem.getApkvercode());
						oldApp.setApkvername(appItem.getApkvername());
						oldApp.setFileurl(appItem.getFileurl());
						oldApp.setIsUpdate(appItem.getIsUpdate());
						appInfoManage.updateInstalledAppInfo(oldApp);
					}
				}
			}
			// Only updates not already held by the download manager are cached. For example, if
			// the stored list holds A and B and B is already downloading, initUpdateList receives
			// only A.
			List<App> upgradeList = appInfoManage.getInstallUpdateAppInfo();
			List<App> upgradeListShow = new ArrayList<App>();
			for (App app : upgradeList) {
				if (!HuanDownloadManager.getIns().has(app.getAppid())) {
					upgradeListShow.add(app);
				}
			}
			AppManagerCacheQueue.initUpdateList(upgradeListShow);

			nav.setAdapter(adapter);
			// Cleared so that a repeated message 35 does nothing until installedAppUpgradeRequest
			// starts a new thread.
			netThread = null;
			LogUtil.i(TAG, "parseAppUpgradeXml...parseResult==" + parseResult
					+ "  ,appNeedUpgradList.size()==" + appNeedUpgradList.size());
			// 通知升级模块
			Intent intent = new Intent("com.lorvirel.install.Broadcast.APPUPGRADE");
			// Tells listeners for this action that the update cache has been rebuilt.
			sendBroadcast(intent);
		}

	}

	/**
	 * 请求本地已安装和版本信息
	 */
	protected void installedAppUpgradeRequest(int requestKey) {
		// With no network, nothing is sent and netThread stays as it was.
		if (!AppUtil.isNetworkAvailable(this)) {
			return;
		}
		if (appInfoManage != null) {
			// The store itself is appended with its current version code as a string, so a store
			// upgrade comes back in the same reply as the others. The list is handed to
			// AppCmdTransfer before start so the thread has it when it runs.
			List<App> instelledList = appInfoManage.listInstalleAppInfo();
			App app = new App();
			app.setApkpkgname("com.lorvirel.appstore");
			app.setApkvercode(AppUtil.getVersionCode(this, "com.lorvirel.appstore")
					+ "");
			instelledList.add(app);
			// The thread reports back through mHandler; requestKey selects the server command.
			netThread = new AppNetComThread(mHandler);
			netThread.setCmdIndex(requestKey);
			AppCmdTransfer.setAppInstalledList(instelledList);
			netThread.start();
			LogUtil.i(TAG, "installedAppUpgradeRequest...");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.e(TAG, "AppMainActivity 启动应用商店-------");
		setContentView(R.layout.main);
		// Pay manager bound to this activity instance.
		mHuanPayManager = new HuanPayManager(this);
		// Initialised before any getIns() call in this class, including initData, onDestroy and
		// the download reload below.
		HuanDownloadManager.init(getApplicationContext());

		// The bind calls take no context argument, so the static context must be set before them.
		AppInstallService.context = this;
		// 启动安装服务
		AppInstallService.bindInstallService();
		// 启动授权卸载服务
		AppInstallService.bindUninstallService();
		// packageInstallerReceiver and myInstallReceiver both listen for the same custom INSTALL
		// action; mAPKPackageReceiver listens for system package broadcasts.
		registerReceiver();
		registerPackageReceiver();
		registerInstallReceiver();
		// The service answers other apps' favourite requests and runs the app control.
		startService(new Intent(this, AppControlService.class));
		appInfoManage = AppInfoManageImpl.getInstance(this);

		// Passing true as the second argument also reports changes to URIs below CONTENT_URI.
		installedTableObserver = new AppInstalledObserver(mHandler);
		getContentResolver().registerContentObserver(AppItemBase.CONTENT_URI,
				true, installedTableObserver);
		if (appInfoManage != null) {
			// Cached in the application; onDestroy clears it with deleteAllInstalledData.
			Map<String, Integer> installedMap = appInfoManage
					.getInstalleAppInfoMap();
			if (installedMap != null) {
				((AppStoreApplication) getApplication())
						.setInstalledDataMap(installedMap);
				LogUtil.i(TAG, "installedMap size==" + installedMap.size());
			}
		}

		// 本地存在用户信息的情况
		if (DeviceUserInfoUtil.getDeviceUserInfo(this)) {
			// 初始化本地已安装应用信后请求更新
			mHandler.sendEmptyMessage(13);
			// 初始化主界面
			initNav();
			// Only on this branch are nav, the dialogs and dowLoadManager created. onKeyDown,
			// downLoadApp and invaliProgress use them.
			initData();
			listFavourite();
			appInfoManage = new AppInfoManageImpl(this);
			List<App> list = appInfoManage.listDownloadAppInfo();
			// Both queues are emptied, then each stored download row is loaded again with
			// load(app, false), so the in-memory queue matches the database.
			AppManagerCacheQueue.downloadQueue.clear();
			HuanDownloadManager.getIns().queue.clear();
			for (App app : list) {
				HuanDownloadManager.getIns().load(app, false);
				LogUtil.i(TAG, "正常下载");
			}
		}

	}

	/**
	 * 初始化主界面
	 */
	private void initNav() {
		tabHost = (HuanTabHost) findViewById(R.id.tabhost);
		nav = (Nav) findViewById(R.id.tabs);
		adapter = new MainNavAdapter(this);
		adapter.setAutoPaging(false);
		nav.setAdapter(adapter);
		// Attaches this activity as the tab host's group. onKeyDown later asks that group's
		// LocalActivityManager for the current tab activity.
		tabHost.group(this);

		tabHost.setWidget(R.id.tabs);// 左侧菜单区
		tabHost.setContentArea(R.id.content);// 右侧区域

		tabHost.addTabContentView("HomeActivity", new Intent(this,
				HomeActivity.class));

		tabHost.addTabContentView("CategoryActivity", new Intent(this,
				CategoryActivity.class));
		// Essence and Rank share AppCategoryListActivity and differ only by the categoryTag extra,
		// 1 or 2.
		Intent essenceIntent = new Intent(this, AppCategoryListActivity.class);
		essenceIntent.putExtra("categoryTag", 1);
		tabHost.addTabContentView("EssenceActivity", essenceIntent);

		Intent rankIntent = new Intent(this, AppCategoryListActivity.class);
		rankIntent.putExtra("categoryTag", 2);
		tabHost.addTabContentView("RankActivity", rankIntent);

		tabHost.addTabContentView("SpecialTopicActivity", new Intent(this,
				SpecialTopicActivity.class));
		tabHost.addTabContentView("AppUserCenterActivity", new Intent(this,
				AppUserCenterActivity.class));

		tabHost.addTabContentView("SearchActivity", new Intent(this,
				SearchActivity.class));

		tabHost.setChangeAnimation(false);
		// Marks the user-center tab as one that opens another window. onActivityResult clears
		// otherWindowOpenID again.
		tabHost.setOtherWindowOpenIDs("AppUserCenterActivity");
		// Swaps the icon of the nav item at position: ico1 when it loses focus, ico2 when it gains
		// focus, ico3 when it is checked. A null view is skipped.
		tabHost.setOnItemChangeListener2User(new BaseTabHost.OnItemChangeListenerToView() {

			@Override
			public void unFocusSelector(View v, int position) {
				MainNavAdapter.AppMainNav nav = (MainNavAdapter.AppMainNav) adapter
						.getItem(position);
				if (v != null)
					v.findViewById(R.id.navIco)
							.setBackgroundResource(nav.ico1);
			}

			@Override
			public void onFocusSelector(View v, int position) {
				MainNavAdapter.AppMainNav nav = (MainNavAdapter.AppMainNav) adapter
						.getItem(position);
				if (v != null)
					v.findViewById(R.id.navIco)
							.setBackgroundResource(nav.ico2);

			}

			@Override
			public void onCheckedSelector(View v, int position) {
				MainNavAdapter.AppMainNav nav = (MainNavAdapter.AppMainNav) adapter
						.getItem(position);
				if (v != null)
					v.findViewById(R.id.navIco)
							.setBackgroundResource(nav.ico3);
			}
		});

		// 初始化界面
		tabHost.setup(true);
	}

	private void initData() {
		// 初始化对话框
		appStoreDialog = new AppStoreDialog(this);
		appForceUpgradeDialog = new AppForceUpgradeDialog(this);

		// 非强制升级
		appNotForcedDialog = new APPNotForceUpgradeDialog(this);

		// 下载管理接口
		dowLoadManager = HuanDownloadManager.getIns();

	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause...");

	}

	@Override
	public void onResume() {
		// Runs before super.onResume. If the pending store upgrade still has a download record,
		// the progress callback is registered again so the dialog keeps updating.
		if (upgradeApp != null && upgradeApp.getAppid() != null) {
			App app = appInfoManage.getAppDownload(upgradeApp.getAppid());
			if (app != null) {
				invaliProgress(upgradeApp);
			}

		}
		super.onResume();
		if (nav != null) {
			nav.setAdapter(adapter);
		}
		LogUtil.i(TAG, "onResume...");
	}

	@Override
	protected void onDestroy() {
		LogUtil.i(TAG, "onDestroy...");
		// Services are unbound and receivers and the observer are released before super.onDestroy.
		// The download manager is shut down last.
		AppInstallService.unBindInstallService();
		AppInstallService.unBindUninstallService();
		unregisterReceiver();

		if (myInstallReceiver != null) {
			// 注销广播
			unregisterReceiver(myInstallReceiver);
		}

		if (installedTableObserver != null)
			getContentResolver().unregisterContentObserver(
					installedTableObserver);
		((AppStoreApplication) getApplication()).deleteAllInstalledData();
		installedTableObserver = null;
		netThread = null;

		super.onDestroy();
		HuanDownloadManager.getIns().destory();

	}

	/***
	 * 注册广播
	 */
	private void registerPackageReceiver() {
		// Receives the custom INSTALL action, the same action registered for myInstallReceiver.
		LogUtil.w("myPackageInstallerReceiver", "register Receiver");
		packageInstallerReceiver = new APKPackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.install.Broadcast.INSTALL");
		registerReceiver(packageInstallerReceiver, filter);
	}

	// 注册广播
	private void registerReceiver() {
		// System package broadcasts carry a package: data URI, so the filter only matches them
		// with this data scheme added.
		LogUtil.w("APKPackageReceiver", "register APKPackageReceiver");
		mAPKPackageReceiver = new APKPackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(mAPKPackageReceiver, filter);
	}

	// 注销广播
	private void unregisterReceiver() {

		LogUtil.w("APKPackageReceiver", "unregister APKPackageReceiver");
		// The two APKPackageReceivers are registered together in onCreate, so the second is
		// released only when the first exists.
		if (mAPKPackageReceiver != null) {
			unregisterReceiver(mAPKPackageReceiver);
			if (packageInstallerReceiver != null) {
				unregisterReceiver(packageInstallerReceiver);
			}
		}

	}

	/**
	 * 请求获取收藏列表
	 */
	public void listFavourite() {

		// Command index 8, with start 1 and count 0 in the content values. The reply is handled by
		// message 31. With no network, an error dialog is shown instead.
		if (AppUtil.isNetworkAvailable(this)) {
			ContentValues values = new ContentValues();
			values.put("start", 1);
			values.put("count", 0);
			loadThreadList = new AppNetComThread(mHandler);
			loadThreadList.setCmdIndex(8);
			loadThreadList.setContentValues(values);
			loadThreadList.start();
		} else {
			showErrorDialog(R.string.network_error);
		}
	}

	private void parseAppListFavourite() {
		// Parses the reply into appList and appCount. On a parse failure, both the database and
		// the cache are left unchanged.
		String returnString = loadThreadList.getRetnString();
		List<App> appList = new ArrayList<App>();
		AppCount appCount = new AppCount();
		boolean ret = AppXMLParse.parseGetFavoriteInfosXML(returnString,
				appList, appCount);

		if (ret) {
			LogUtil.i(TAG, "同步服务器成功，appList.size=" + appList.size());
			List<App> dbList = appInfoManage.listFavoriteAppInfo();
			// 以服务器数据为准,数量相同不更新
			if (dbList.size() != appList.size()) {
				appInfoManage.removeAllAppFavorite();
				for (App app : appList) {
					// 逐条录入数据库
					appInfoManage.saveFavoriteAppInfo(app);
				}

			}
			// 初始化收藏
			AppManagerCacheQueue.initFavourite(appInfoManage
					.listFavoriteAppInfo());
		}

	}

	// 响应返回键和向下键操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DPAD_DOWN while the nav has focus hands focus to the current tab activity through
		// onInitFocus, and makes the nav unfocusable so it does not take focus back. While the tab
		// host is replacing content, the key is consumed with no action. If there is no current
		// activity, the key falls through to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (nav.hasFocus()) {
				LogUtil.i(TAG, "appmainactivity is onkeydown---------------");
				if (!tabHost.isReplaceing()) {
					nav.setFocusable(false);
					nav.setFocusableInTouchMode(false);
					Activity currentActivity = tabHost.getGroup()
							.getLocalActivityManager()
							.getActivity(tabHost.getCurrentActivityId());
					if (currentActivity != null) {
						((HuanTabActivity) currentActivity).onInitFocus();
						return true;
					}
				} else {
					return true;
				}
			}
			break;
		// BACK always shows the quit confirmation and consumes the key. The activity finishes only
		// when the confirm button is pressed.
		case KeyEvent.KEYCODE_BACK:
			if (appStoreDialog == null) {
				appStoreDialog = new AppStoreDialog(this);
			}
			appStoreDialog.mContent.setText(R.string.app_quit);
			appStoreDialog.show();
			appStoreDialog.comfirmBtn
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							appStoreDialog.dismiss();
							// 当前activity
							finish();
						}
					});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 如果有需要 升级受强制升级相应的app
	 * 
	 * @param upgradeApp
	 */
	private void appStoreUpgrade(final App upgradeApp) {

		// Without a version name there is nothing to compare, so no upgrade is offered.
		if (upgradeApp == null || upgradeApp.getApkvername() == null) {
			return;
		}
		LogUtil.e(TAG, "检测升级-------------------------");
		LogUtil.e(TAG, "新的版本是--------" + upgradeApp.getApkvername());
		LogUtil.e(TAG, "当前的版本是===============" + AppUtil.getVersionName(this, "com.lorvirel.appstore"));
		LogUtil.e(TAG, "升级类型是===========" + upgradeApp.getUpgradetype());
		// 版本名不同时才升级
		if (!(upgradeApp.getApkvername().equalsIgnoreCase(AppUtil
				.getVersionName(this, "com.lorvirel.appstore")))) {

			// 强制升级
			if (upgradeApp.getUpgradetype() == 200) {
				// Reached only when the offered version name differs, ignoring case, from the
				// installed one, for example 2.1.0 against 2.0.9. Type 200 downloads at once. Type
				// 100 waits for the dialog's button. Any other type does nothing.
				downLoadApp(upgradeApp);
			}
			// 非强制升级
			else if (upgradeApp.getUpgradetype() == 100){						
							appNotForcedDialog.show();					
							appNotForcedDialog.forceButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											appNotForcedDialog.dismiss();
											// 开始下载升级
											downLoadApp(upgradeApp);
										}
									});
			}
		}
	}

	/**
	 * 下载并升级app
	 * 
	 * @param upgradeApp
	 */
	public void downLoadApp(App upgradeApp) {
		try {
			// Looked up before the checks. A new download starts only when no download record
			// exists for this appid, so an existing one is never started twice.
			App downLoadApp = appInfoManage.getAppDownload(upgradeApp.getAppid());
			boolean networkAvailable = AppUtil.isNetworkAvailable(this);
			if(!networkAvailable){
				showErrorDialog(R.string.network_error);
				return;
			}
			// Only zero free space stops the download; any nonzero amount continues.
			if (AppUtil.getFlashFreeSpace() == 0) {
				appStoreDialog.mContent.setText(R.string.space_short);
				appStoreDialog.show();
				return;
			}
			// Leftovers are removed first. For appid 1001, 1001.apk is deleted if present;
			// otherwise temp_1001.apk is deleted if present.
			String apkName = AppUtil.getDownloadDesDir() + File.separator
					+ upgradeApp.getAppid() + ".apk";
			String apkName2 = AppUtil.getDownloadDesDir() + File.separator
					+ "temp_" + upgradeApp.getAppid() + ".apk";
			File file = new File(apkName);
			if (file.exists()) {
				file.delete();
			} else {
				File file1 = new File(apkName2);
				if (file1.exists()) {
					file1.delete();
				}
			}
			// The dialog is shown, the download starts, and the progress callback is registered
			// for this appid.
			if (downLoadApp == null) {
				appForceUpgradeDialog.show();
				HuanDownloadManager.getIns().download(upgradeApp, false);
				this.invaliProgress(upgradeApp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对相应的app进度条进行修改
	 * 
	 * @param upgradeApp
	 */

	private void invaliProgress(App upgradeApp) {
		// getHandler gives the worker mHandler. The callback logs the status and returns a
		// Runnable that updates appForceUpgradeDialog.
		dowLoadManager.register(upgradeApp.getAppid(),
				new HuanDownloadWorker.Callback() {
					@Override
					public Handler getHandler() {
						return mHandler;
					}

					@Override
					public Runnable callback(final App app) {
						LogUtil.e(TAG,
								" AppMainActivity onforceupgrade invaliProgress ()监听到的状态是--------------"
										+ app.getAppstatus());

						return new Runnable() {
							@Override
							public void run() {
								// Statuses 2 and 1 only fall through to the progress update.
								// Statuses 6 and 4 show the dialog at 100. Statuses 5, 7, 11 and
								// 12 dismiss it. In every case, the progress is then recomputed
								// below unless the dialog's views are null.
								if ((app.getAppstatus() == 2)
										|| (app.getAppstatus() == 1)) {
									// 下载中，只更新进度
								} else if ((app.getAppstatus() == 6)
										|| (app.getAppstatus() == 4)) {
									LogUtil.e(TAG,
											"invaliProgress is run app state is installing--------------"
													+ app.getTitle());
									appForceUpgradeDialog.show();
									appForceUpgradeDialog.progessTextView
											.setText(MessageFormat.format(
													getString(R.string.app_download_progress),
													100));
									appForceUpgradeDialog.downProgressBar
											.setProgress(100);
								} else if (app.getAppstatus() == 5) {
									appForceUpgradeDialog.dismiss();
								} else if ((app.getAppstatus() == 7)
										|| (app.getAppstatus() == 11)) {
									appForceUpgradeDialog.dismiss();
								} else if (app.getAppstatus() == 12) {
									appForceUpgradeDialog.dismiss();
								}
								if (appForceUpgradeDialog.downProgressBar == null
										|| appForceUpgradeDialog.progessTextView == null)
									return;
								appForceUpgradeDialog.downProgressBar
										.setProgress(0);
								appForceUpgradeDialog.downProgressBar
										.invalidate();

								// The download size times 100 is divided by the total size times
								// 1024. For example, size 10 with 5120 downloaded gives 512000 /
								// 10240 = 50.
								double progress = (new Long(
										app.getDownloadSize() * 100))
										.doubleValue()
										/ (new Long(app.getSize() * 1024))
												.doubleValue();
								// Values from 99.5 up, such as 99.6, are shown as 100, so a nearly
								// finished download reads as complete.
								if (progress >= 99.5) {
									progress = 100;
								}
								appForceUpgradeDialog.downProgressBar
										.setProgress((int) progress);

								// The text shows the value after AppUtil.round(progress, 2, 1),
								// while the bar takes the truncated int.
								appForceUpgradeDialog.progessTextView
										.setText(MessageFormat
												.format(getString(R.string.app_download_progress),
														AppUtil.round(progress,
																2, 1)));
							}
						};
					}
				});
	}

	// 注册广播
	private void registerInstallReceiver() {
		LogUtil.w("AppMainActivity forceupgrade is install BroadcastActivity",
				"register Receiver");
		myInstallReceiver = new InstallReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.install.Broadcast.INSTALL");
		registerReceiver(myInstallReceiver, filter);
	}

	// 广播接收者
	class InstallReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared ignoring case, although the filter already limits it to this
			// action.
			if (intent.getAction().equalsIgnoreCase(
					"com.lorvirel.install.Broadcast.INSTALL")) {
				String packagename = intent.getStringExtra("packageName");
				if (packagename != null) {
					// A missing result defaults to 1 and is treated as a failure.
					int result = intent.getIntExtra("result", 1);
					LogUtil.e(TAG, "detail intall packagename " + packagename
							+ "   result is " + result);
					// Ignored when no upgrade is pending, that is, when upgradeApp has no appid.
					if (upgradeApp == null || upgradeApp.getAppid() == null) {
						return;
					}
					// Accepted only when the package is the store's own, or equals upgradeApp's
					// appid.
					if (!(packagename.equals("com.lorvirel.appstore") || packagename
							.equals(upgradeApp.getAppid()))) {
						return;
					}

					// 0 sends message 46 and any positive result sends 47; a negative result sends
					// nothing.
					if (result == 0) {
						Message msg = mHandler
								.obtainMessage(46);
						mHandler.sendMessage(msg);
						LogUtil.e(TAG, " msg AppMessage.Install_MSG_FILE_SUCCESS!");
					}
					if (result > 0){
						// 安装失败消息
						Message msg = mHandler
								.obtainMessage(47);
						mHandler.sendMessage(msg);
						LogUtil.e(TAG, " msg AppMessage.Install_MSG_FILE_FAIL!");
					} 
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared after any activity result, pairing with setOtherWindowOpenIDs in initNav.
		tabHost.otherWindowOpenID = null;
	}
}
