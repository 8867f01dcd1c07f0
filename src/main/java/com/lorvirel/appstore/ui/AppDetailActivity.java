/*
 * Shows the detail page for one store app and drives its install, download, run, upgrade and
 * uninstall buttons. onCreate reads an app id or package name from the launching intent and builds
 * two tab managers. Binding the download service starts a portal request, and mHandler receives
 * the reply and has parseAppdetailInfo fill the views and pick the buttons. Download progress
 * arrives through selector, which replaces downloadInfo and posts the activity itself as a
 * Runnable so run() can relabel the buttons from the current model. Two broadcast receivers react
 * to install, uninstall and signature-conflict events, and dispatchKeyEvent moves D-pad focus
 * between the buttons, the tab navigation and the content areas.
 */
package com.lorvirel.appstore.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetAppDetailResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.ui.view.BreathButton;
import com.lorvirel.appstore.ui.view.StarView;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.TabWidget;
import com.lorvirel.appstore.ui.view.impl.DetailInfoView;
import com.lorvirel.appstore.ui.view.impl.RecommedView;
import com.lorvirel.appstore.ui.view.impl.RemarkView;
import com.lorvirel.appstore.ui.view.impl.TabContainer;
import com.lorvirel.appstore.ui.view.impl.TabNavigation;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements Runnable so the activity itself can be posted to mHandler as the button-refresh task;
 * onDestroy removes pending runs with removeCallbacks(this), which only works because the same
 * object is posted.
 */
public class AppDetailActivity extends ThemeListenerActivity implements
		View.OnClickListener, Runnable {

	private static String TAG = "AppDetailActivity";

	private BreathButton installBtn;
	private BreathButton runBtn;
	private BreathButton uninstallBtn;
	private BreathButton upgradeBtn;
	private BreathButton continueBtn;
	private BreathButton cancleBtn;
	private BreathButton pauseBtn;
	private TextView appSize;
	private TextView appData;
	private TextView appCategory;
	private TextView appDeveloper;
	private TextView appVersion;
	private TextView appDetailInfo;
	private TextView appTitle;
	private ImageView appIcon;
	private TextView downloadState;
	/**
	 * Holds the request thread started by getAppDetailsInfo; parseAppdetailInfo reads its return
	 * string, so it must still be the instance whose reply triggered message 5.
	 */
	private PortalNetThread portalNetThread;
	/**
	 * Assigned only in onServiceConnected; until then it is null, and showButton, uninstallSuccess
	 * and showinstallState skip choosing a download manager.
	 */
	private HuanAppDownloadService localService;
	/**
	 * Starts as an empty App from initData, so receivers and cancleDownload have an object before
	 * the detail arrives; parseAppdetailInfo replaces it with the server's entity.
	 */
	private App app;
	private String appId;
	private ProgressBar downloadBar;
	private ProgressBar installBar;
	/**
	 * Time of the last accepted install click; clicks within 1000 ms of it are ignored.
	 */
	long lastProgressTime = 0;
	private AppStoreDBManager dbManager;
	/**
	 * Upgrade record looked up by app id in showinstallState; its upgrade type decides which
	 * download manager and buttons are used.
	 */
	private App updateApp;
	private TextView appDownloaCun;

	private StarView ratingBar;
	private ImageView phone;
	private ImageView mouse;
	private ImageView keyboard;
	private ImageView handle;
	private ImageView control;
	private ImageView camera;

	// 记录下载完成保存的地址
	private String apkFile;

	/**
	 * Non-null while a signature conflict is pending: it is set by the signature broadcast and
	 * cleared after the reinstall is confirmed. While set, uninstallSuccess leaves the buttons
	 * alone and model 5 keeps the cancel button visible.
	 */
	private App version_signature_app;

	/**
	 * Built from app after the detail loads and then replaced by each matching selector callback,
	 * so its model field always holds the latest state that run() and downloadInfo() act on.
	 */
	private DownloadInfo downloadInfo;

	/**
	 * Chosen by showButton, showinstallState or uninstallSuccess; selector is registered on it,
	 * and onDestroy unregisters it.
	 */
	private DownloadManager dm;
	// 更新下载管理器
	private DownloadManager dm_upgrade;

	private InstallRecevice installRecevice;

	private TabContainer tabContainer;
	private TabNavigation tabNavigation;
	private ImageView nav_focusView;
	private TabManager tabManager;
	private TabManager tabManager1;

	private DisplayImageOptions options;

	/**
	 * Download type and compel type of the chosen manager combined with bitwise OR; it is handed
	 * to PackageUtil.appInstall.
	 */
	private int type;

	private String params;

	private RemarkView remarkView;
	private RecommedView recommedView;
	private DetailInfoView detailInfoView;

	private String packageName;

	private FrameLayout layoutParent;

	/**
	 * The order of steps matters: initData binds the views and buttons that everything below uses,
	 * and the receivers are registered before any detail exists. The detail is not requested here;
	 * the request starts only once tabManager's service connection binds. If neither an id nor a
	 * package name is found, getDataFail closes the screen 600 ms later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);

		initData();
		init();
		registRecevice();
		/*
		 * 获取外部传递参数 appid:app001 or appid:app002 or
		 * appid:app001;appid:app002 or packagename:aaa or packagename:bbb or
		 * packagename:aaa;packagename:bbb
		 */

		params = (String) getIntent().getCharSequenceExtra("params");
		// A non-empty params extra takes precedence, and the separate appid and packagename extras
		// are then ignored.
		if (params != null && !"".equals(params)) {
			parseParams();
		} else {
			appId = (String) getIntent().getCharSequenceExtra("appid");
			packageName = (String) getIntent().getCharSequenceExtra(
					"packagename");
		}

		if (appId == null && packageName == null) {
			getDataFail();
		} else {
			Logger.i(TAG, "packageName is " + packageName);
			// The title takes focus first; showButton or showinstallState later moves focus to an
			// action button.
			appTitle = (TextView) findViewById(R.id.app_title);
			appTitle.setFocusable(true);
			appTitle.requestFocus();
			detaiLayout = (LinearLayout) findViewById(R.id.detail_layout);
			// The service intent supplied here binds the download service; onServiceConnected
			// stores the service and only then requests the detail, so every later
			// download-manager lookup can rely on localService. appId may still be null at this
			// point, because the request also sends the package name.
			tabManager = new TabManager(this) {

				@Override
				protected Intent onCreateServiceConnection() {
					return new Intent(AppDetailActivity.this,
							HuanAppDownloadService.class);
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					Logger.i(TAG, "服务连接");
					HuanAppDownloadService.AppDownloadBinder appDownloadBinder = (HuanAppDownloadService.AppDownloadBinder) service;
					localService = appDownloadBinder.instance;
					getAppDetailsInfo(appId);
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					Logger.e(TAG, name.getClassName() + " 被意外断开");
				}

				// Returns focus to the first visible action button, calls onUnFocus by reflection
				// on the content view of the current tab, and posts the navigation runnable with
				// false.
				public void toLeft() {
					btnRequestFocus();
					ReflexUtil.execute(((TabContainer) AppDetailActivity.this.findViewById(R.id.container))
							.getChildAt(tabManager.getCurrentTab()),
							"onUnFocus");
					tabNavigation
							.post(tabNavigation.setPostRequestFocus(false));
				}

				@Override
				public void onTabChanged(int id) {
					super.onTabChanged(id);
					// Tab 0 shows the detail layout after 100 ms with a 600 ms alpha fade from 0
					// to 1; the fade runs only if the layout is not already shown, so re-selecting
					// tab 0 does not restart it. Any other tab hides the layout at once.
					if (id == 0) {
						mHandler.postDelayed(new Runnable() {

							@SuppressLint("NewApi")
							public void run() {
								if (!detaiLayout.isShown()) {
									detaiLayout.setVisibility(View.VISIBLE);
									ObjectAnimator moveIn = ObjectAnimator
											.ofFloat(detaiLayout, View.ALPHA, 0f,
													1f);
									moveIn.setDuration(600);
									moveIn.start();
								}
							}
						}, 100);

					} else {
						detaiLayout.setVisibility(View.GONE);
					}
				};

			};
			tabNavigation = (TabNavigation) findViewById(R.id.nav);
			tabContainer = (TabContainer) findViewById(R.id.container);
			tabManager.setNavigation((TabWidget) findViewById(R.id.nav));
			tabManager
					.setContainer((com.lorvirel.appstore.ui.view.TabWidget) findViewById(R.id.container));
			tabManager.setup(savedInstanceState);
			tabManager.setCurrent(0, false);

			// Second manager for the recommend container; it has no navigation of its own. Its
			// toLeft does the same as the first manager's, and also restores the remark cursor
			// when the main tab is 1.
			tabManager1 = new TabManager(this) {

				public void toLeft() {
					btnRequestFocus();
					ReflexUtil
							.execute(((TabContainer) AppDetailActivity.this.findViewById(R.id.recommed_container))
									.getChildAt(tabManager1.getCurrentTab()),
									"onUnFocus");
					tabNavigation
							.post(tabNavigation.setPostRequestFocus(false));
					if (tabManager.getCurrentTab() == 1) {
						remarkView.setCursor();
					}
				}
			};
			tabManager1
					.setContainer((com.lorvirel.appstore.ui.view.TabWidget) findViewById(R.id.recommed_container));
			tabManager1.setup(savedInstanceState);
			tabManager1.setCurrent(0, false);
			// The recommend view gets its container as a tag.
			recommedView
					.setTag((com.lorvirel.appstore.ui.view.impl.TabContainer) findViewById(R.id.recommed_container));

			// Must run before showDetailInfo, which passes options to displayImage.
			initOptions();

			remarkView.setAppId(appId, packageName);
			remarkView.setRecommedView(recommedView);
			recommedView.setAppId(appId, packageName);

			// A single empty entry fills the picture list until the real list arrives.
			String padString = "";
			List<String> data = new ArrayList<String>();
			data.add(padString);
			detailInfoView.setDataList(data);

		}

	}

	/**
	 * Tokens are flattened, and only the first two key/value pairs are used. Example:
	 * "appid:app001;packagename:aaa" gives [appid, app001, packagename, aaa], so appId becomes
	 * app001 and packageName becomes aaa. Any key other than "appid" is treated as a package name,
	 * and a later pair with the same key overwrites the earlier one. A string with no ';' and no
	 * ':' sets nothing, and onCreate then calls getDataFail.
	 */
	private void parseParams() {
		try {
			List<String> params_list = new ArrayList<String>();
			if (params.contains(";")) {
				String[] paramArr = params.split(";");
				if (paramArr != null && paramArr.length > 0) {
					for (int i = 0; i < paramArr.length; i++) {
						String[] params1 = paramArr[i].split(":");
						for (int m = 0; m < params1.length; m++) {
							System.out.println("" + params1[m]);
							params_list.add(params1[m]);
						}
					}
					// 添加第1对参数
					if (params_list.size() > 1) {
						System.out.println(params_list.get(0) + " "
								+ params_list.get(1));
						if ("appid".equals(params_list.get(0))) {
							appId = params_list.get(1);
						} else {
							packageName = params_list.get(1);
						}
					}
				}

				// 添加第2对参数
				if (params_list.size() > 3) {
					System.out.println(params_list.get(2) + " "
							+ params_list.get(3));
					if ("appid".equals(params_list.get(2))) {
						appId = params_list.get(3);
					} else {
						packageName = params_list.get(3);
					}
				}

			} else if (params.contains(":")) {
				String[] strings = params.split(":");
				if (strings != null && strings.length > 1) {
					System.out.println(strings[0] + " " + strings[1]);
					if ("appid".equals(strings[0])) {
						appId = strings[1];
					} else {
						packageName = strings[1];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
			getDataFail();
		}
	}

	/**
	 * Binds every view, sends all seven buttons to onClick, creates the placeholder App and
	 * fetches the database manager.
	 */
	private void initData() {
		installBtn = (BreathButton) findViewById(R.id.app_install);
		cancleBtn = (BreathButton) findViewById(R.id.cancle_install);
		pauseBtn = (BreathButton) findViewById(R.id.pause_install);
		runBtn = (BreathButton) findViewById(R.id.app_run);
		uninstallBtn = (BreathButton) findViewById(R.id.app_uninstall);
		upgradeBtn = (BreathButton) findViewById(R.id.update_install);
		continueBtn = (BreathButton) findViewById(R.id.continue_install);

		appSize = (TextView) findViewById(R.id.app_size);
		appData = (TextView) findViewById(R.id.app_data);
		appCategory = (TextView) findViewById(R.id.app_category);
		appDeveloper = (TextView) findViewById(R.id.app_developer);
		appVersion = (TextView) findViewById(R.id.app_version);
		appDownloaCun = (TextView) findViewById(R.id.download_count);
		appDetailInfo = (TextView) findViewById(R.id.app_info);
		downloadState = (TextView) findViewById(R.id.download_state);
		appIcon = (ImageView) findViewById(R.id.app_icon);

		phone = (ImageView) findViewById(R.id.detail_phone);
		mouse = (ImageView) findViewById(R.id.detail_mouse);
		keyboard = (ImageView) findViewById(R.id.detail_key);
		handle = (ImageView) findViewById(R.id.detail_handle);
		control = (ImageView) findViewById(R.id.detail_control);
		camera = (ImageView) findViewById(R.id.detail_camera);

		nav_focusView = (ImageView) findViewById(R.id.nav_focusView);

		ratingBar = (StarView) findViewById(R.id.app_star);
		downloadBar = (ProgressBar) findViewById(R.id.download_progress);
		installBar = (ProgressBar) findViewById(R.id.install_progressbar);

		detailInfoView = (DetailInfoView) findViewById(R.id.detailinfo_view);
		remarkView = (RemarkView) findViewById(R.id.remark_view);
		recommedView = (RecommedView) findViewById(R.id.recommed_view);
		layoutParent = (FrameLayout) findViewById(R.id.layoutParent);
		installBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		pauseBtn.setOnClickListener(this);
		runBtn.setOnClickListener(this);
		uninstallBtn.setOnClickListener(this);
		upgradeBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);

		app = new App();
		recommedView.setActivity(this);
		// 数据库管理
		dbManager = AppStoreDBManagerImpl.getInstance(this);

	}

	/**
	 * Loading, an empty URI and a failure all show the default icon; images are cached on disk,
	 * decoded as RGB_565 and drawn with corner radius 0.
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_def)
				.showImageForEmptyUri(R.drawable.icon_def)
				.showImageOnFail(R.drawable.icon_def).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	// 获得详情数据
	private void getAppDetailsInfo(String appId) {
		// Sends command index 4 with both appid and apkpkgname. mHandler, which the thread is
		// given, parses the reply on what 5 and fails on what 0. With no network it shows a 5000
		// ms toast and finishes.
		try {
			boolean isNetWork = AppUtil.isNetworkAvailable(this);
			if (isNetWork) {
				ContentValues params = new ContentValues();
				params.put("appid", appId);
				params.put("apkpkgname", packageName);
				portalNetThread = new PortalNetThread(mHandler);
				portalNetThread.setCmdIndex(4);
				portalNetThread.setContentValues(params);
				portalNetThread.start();
			} else {
				MsgUtil.getInstance().showToast(
						getString(R.string.app_store_network_fail),
						5000L, 1);
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析详情信息
	private void parseAppdetailInfo() {
		// A null parse result closes the screen. On success, app and appId are replaced by the
		// server's values, so later lookups use the server app id even if the screen was opened by
		// package name. showDetailInfo must run before showButton because showButton reads the
		// fresh downloadInfo. Exceptions are only printed, and the screen stays as it was.
		try {
			String retnString = portalNetThread.getRetnString();
			GetAppDetailResponse appDetailResponse = JsonParse
					.parseGetAppDetailResponseJson(retnString);
			if (appDetailResponse != null) {
				if (tabNavigation != null) {
					tabNavigation.setFocusable(false);
				}
				nav_focusView.setVisibility(View.VISIBLE);
				app = appDetailResponse.getApp();
				appId = app.getAppid();
				downloadInfo = new DownloadInfo(app);
				Logger.i(TAG, "app title is " + app.getTitle());
				Logger.i(TAG, "app appid is " + app.getAppid());
				Logger.i(TAG, "app pic is " + app.getApppic());
				Logger.i(TAG, "app Fileurl is " + app.getFileurl());
				Logger.i(TAG, "app  is " + app.toString());

				showDetailInfo(app);

				showButton(downloadInfo);

			} else {
				getDataFail();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示app详细信息
	 * 
	 */
	private void showDetailInfo(App app) {
		// Fills the text fields, the star level, the icon and the online time from app, then the
		// picture list and the operation icons.
		appTitle.setText(app.getTitle());
		appDownloaCun.setText(app.getDownloadcnt().toString());
		appSize.setText(AppUtil
				.getSizeText(app.getSize().intValue())
				.toString());
		appCategory.setText(app.getCategory());
		appDeveloper.setText(app.getDevelopername());
		appVersion.setText(app.getApkvername());
		appDetailInfo.setText(app.getDescription());

		ratingBar.setLevle(app.getLevel(), true);
		// 更新图标
		imageLoader.displayImage(app.getIcon(), appIcon, options);

		// 更新上架时间
		appData.setText(AppUtil.getOnlineTime(app.getOnlinetime()));

		// 添加详细图片列表,路径名间是以分号分隔
		String appPic = app.getApppic();
		// Paths are separated by ';': "a.jpg;b.jpg" gives two entries, a single path gives one,
		// and a null or empty value gives two empty placeholder entries.
		if (appPic != null && !("".equals(appPic))) {
			if (appPic.contains(";")) {
				String[] appPicArray = appPic.split(";");
				detailInfoView.setDataList(Arrays.asList(appPicArray));
			} else {
				List<String> picList = new ArrayList<String>();
				picList.add(appPic);
				detailInfoView.setDataList(picList);
			}
		} else {
			String padString = "", mobileString = "";
			List<String> data = new ArrayList<String>();
			data.add(padString);
			data.add(mobileString);
			detailInfoView.setDataList(data);
		}

		// 添加操作类型
		getOperateType(app.getOperatetype());

	}

	/**
	 * 根据app的不同情况 显示不同的按钮
	 * 
	 */
	private void showButton(DownloadInfo downloadInfo) {
		// For an installed package, uninstall is disabled for system apps, and showinstallState
		// chooses between update and run; it also runs when the package info lookup fails. For an
		// app that is not installed, the manager from getDownloadManager(0, 100) is used: the
		// selector is registered, and sync reports any existing task for downloadInfo. The install
		// button is then shown and focused.
		try {
			if (PackageUtil.isInstalledApp(this, downloadInfo.getApkpkgname())) {
				try {
					PackageInfo packageInfo = this.getPackageManager()
							.getPackageInfo(downloadInfo.getApkpkgname(), 0);
					if (PackageUtil.isSystemApp(packageInfo)) {
						isOperationBtn(false, uninstallBtn);
					} else {
						isOperationBtn(true, uninstallBtn);
					}

					showinstallState();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					showinstallState();
				}
			} else {
				// Without a bound service no manager is set, so downloadInfo() later does nothing
				// on install clicks.
				if (localService != null) {
					dm = localService.getDownloadManager(0, 100);
					// 预先设置类型
					type = dm.getDownloadType() | dm.getCompelType();
					dm.registerSelector(selector);
					if (dm != null)
						dm.sync(downloadInfo);
				}
				installBtn.setVisibility(View.VISIBLE);
				installBtn.setFocusable(true);
				installBtn.requestFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Priority is install, then upgrade, then run; if none is shown, focus stays where it is.
	 */
	private void btnRequestFocus() {
		if (installBtn.isShown()) {
			installBtn.requestFocus();
		} else if (upgradeBtn.isShown()) {
			upgradeBtn.requestFocus();
		} else if (runBtn.isShown()) {
			runBtn.requestFocus();
		}
	}

	private LinearLayout detaiLayout;

	/**
	 * Only ACTION_DOWN is inspected; returning true consumes the key so the default focus search
	 * does not run.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			// Back also tears down tabManager before the normal back handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (tabManager != null) {
					tabManager.onDestroy();
				}
				return super.dispatchKeyEvent(event);
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

				// Up from the install button, or from run when install is hidden, jumps to the
				// navigation entry of the current main tab (0 or 1); other tabs fall through.
				if (installBtn.hasFocus()) {
					if (tabManager.getCurrentTab() == 0) {
						tabNavRequest();
						return true;
					} else if (tabManager.getCurrentTab() == 1) {
						tabNavRequest1();
						return true;
					}
				} else if (runBtn.hasFocus() && !installBtn.isShown()) {
					// 运行按钮
					if (tabManager.getCurrentTab() == 0) {
						tabNavRequest();
						return true;
					} else if (tabManager.getCurrentTab() == 1) {
						tabNavRequest1();
						return true;
					}
				}

				// Up from the recommend row returns focus to the view last focused in the detail
				// or remark content.
				if (recommedView.hasFocus()) {
					recommedView.onUnFocus();
					if (tabManager.getCurrentTab() == 0) {
						if (detailInfoView.hasFocusView != null) {
							detailInfoView.hasFocusView.requestFocus();
							return true;
						}

					} else if (tabManager.getCurrentTab() == 1) {

						if (remarkView.hasFocusView != null) {
							remarkView.hasFocusView.requestFocus();
							return true;
						}
					}
				}

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down is swallowed on install when neither cancel nor run is visible, and on
				// cancel or uninstall, so focus stays in the button column.
				if ((installBtn.hasFocus() && !cancleBtn.isShown() && !runBtn
						.isShown())) {
					return true;
				} else if (cancleBtn.hasFocus() || uninstallBtn.hasFocus()) {

					return true;
				}

				// Down from the third navigation entry is swallowed when there is no recommend
				// data.
				if (tabNavigation != null
						&& tabNavigation.getChildAt(2) != null
						&& tabNavigation.getChildAt(2).hasFocus()) {
					if (!recommedView.getHasData()) {
						return true;
					}
				}

				if (detailInfoView.hasFocus()) {

					if (!recommedView.getHasData()) {
						return true;
					}

					detailInfoView.onUnFocus();
					recommedView.requestFocus();
					return true;
				}

				// The remark list hands focus down to the recommend row only when its focused
				// item's top is below 264 dp converted by ResolutionUtil, and only if recommend
				// data exists.
				if (remarkView.hasFocus()) {
					if (remarkView.hasFocusView != null
							&& remarkView.hasFocusView.getTop() > ResolutionUtil
									.dip2px(this, 264)) {
						if (!recommedView.getHasData()) {
							return true;
						}
						remarkView.onUnFocus();
						recommedView.requestFocus();
						return true;
					}
				}

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left on the navigation while on tab 0 returns to the buttons, and Left on the
				// action buttons is consumed.
				if (tabManager != null && tabManager.getCurrentTab() == 0
						&& ((TabNavigation) findViewById(R.id.nav)).hasFocus()) {
					tabNavigation.setFocusable(false);
					btnRequestFocus();
					return true;
				}
				// 按键消费
				if (installBtn.hasFocus() || cancleBtn.hasFocus()
						|| runBtn.hasFocus() || uninstallBtn.hasFocus()) {
					return true;
				}

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Right from any action button jumps to the navigation entry of the current main
				// tab.
				if (installBtn.hasFocus() || cancleBtn.hasFocus()
						|| runBtn.hasFocus() || uninstallBtn.hasFocus()
						|| upgradeBtn.hasFocus()) {
					if (tabManager.getCurrentTab() == 0) {
						tabNavRequest();
						return true;
					} else if (tabManager.getCurrentTab() == 1) {
						tabNavRequest1();
						return true;
					}
				}
			}

			// Remaining keys go to tabManager while the navigation or the container holds focus;
			// if it returns false, default handling applies.
			if (tabManager != null && tabNavigation != null && tabContainer != null
					&& (tabNavigation.hasFocus() || tabContainer.hasFocus())) {
				boolean b = tabManager.dispatchKeyEvent(event);

				if (b) {

					return true;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Makes the navigation focusable, clears and then re-requests focus on entry 0 so it gains
	 * focus afresh, and sets the current position to 0.
	 */
	private void tabNavRequest() {
		if (tabNavigation != null) {
			tabNavigation.setFocusable(true);
			if (tabNavigation.getChildAt(0) != null) {
				tabNavigation.getChildAt(0).clearFocus();
				tabNavigation.getChildAt(0).requestFocus();
			}
			tabNavigation.setCurrentPosition(0, 0, false, false);
		}
	}

	/**
	 * Same as tabNavRequest, but for entry 1.
	 */
	private void tabNavRequest1() {
		if (tabNavigation != null) {
			tabNavigation.setFocusable(true);
			if (tabNavigation.getChildAt(1) != null) {
				tabNavigation.getChildAt(1).clearFocus();
				tabNavigation.getChildAt(1).requestFocus();
			}
			tabNavigation.setCurrentPosition(1, 1, false, false);
		}
	}

	/**
	 * The ';'-separated list is compared with localized strings; each match makes its icon
	 * visible, and unknown entries are ignored. Icons are never hidden here.
	 */
	private void getOperateType(String operatetypeStr) {
		if (operatetypeStr != null && !operatetypeStr.equals("")) {
			String[] operatetypes = operatetypeStr.split(";");
			for (String operateType : operatetypes) {
				Logger.i(TAG, "operateType is " + operateType);

				if (getString(R.string.phone).equals(operateType)) {
					phone.setVisibility(View.VISIBLE);
				} else if (getString(R.string.mouse).equals(operateType)) {
					mouse.setVisibility(View.VISIBLE);
				} else if (getString(R.string.keyboard).equals(operateType)) {
					keyboard.setVisibility(View.VISIBLE);
				} else if (getString(R.string.handle).equals(operateType)) {
					handle.setVisibility(View.VISIBLE);
				} else if (getString(R.string.contorl).equals(operateType)) {
					control.setVisibility(View.VISIBLE);
				} else if (getString(R.string.camera).equals(operateType)) {
					camera.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onClick(View v) {
		// Install clicks are throttled: a second click 400 ms after an accepted one is ignored.
		// Cancel resets the progress and removes the blocking key built from the package, e.g.
		// "install_" + "com.example.game"; it also drops the progress record. Update skips the
		// throttle.
		switch (v.getId()) {
		case R.id.app_install:

			runBtn.setVisibility(View.GONE);
			uninstallBtn.setVisibility(View.GONE);
			if ((System.currentTimeMillis() - lastProgressTime) > 1000) {
				downloadInfo();
				lastProgressTime = System.currentTimeMillis();
			}
			break;
		case R.id.cancle_install:
			dm.execute(4, downloadInfo,
					true);
			downloadBar.setProgress(0);
			downloadInfo.setProgress(0.0);
			String appId_pkg = "install_"
					+ downloadInfo.getApkpkgname();
			Logger.i(TAG, "remove blocking " + appId_pkg);
			DownloadPriorityManager.removeBlocking(appId_pkg);
			dm.getDownloadProgressManager().remove(downloadInfo);
			break;
		case R.id.update_install:
			installBtn.setVisibility(View.VISIBLE);
			installBtn.requestFocus();
			upgradeBtn.setVisibility(View.GONE);
			downloadInfo();

			break;
		case R.id.app_run:
			PackageUtil.runApp(this, downloadInfo.getApkpkgname());
			break;
		case R.id.app_uninstall:
			PackageUtil.appUninstall(this, downloadInfo);
			break;

		default:
			break;
		}
	}

	/**
	 * Relabels the buttons from downloadInfo.model. Type 100 appends the download string, 200
	 * appends the update string, and any other type leaves object null. The local type shadows the
	 * field, which keeps the OR-ed value used for installing.
	 */
	@Override
	public void run() {
		int curModel = downloadInfo.model;
		int type = dm.getDownloadType();
		String object = null;
		Logger.i(TAG, "下载状态是  " + curModel);
		switch (type) {
		case 100:
			object = getString(R.string.download);
			break;
		case 200:
			object = getString(R.string.update);
			break;
		default:
			break;
		}
		// 以下是下载状态回调
		switch (curModel) {
		case 0:
			cancleDownload(object);
			// The label reads wait or begin depending on whether the manager still has the task
			// queued.
			if (dm.isWaitingTask(downloadInfo))
				installBtn.setText(getString(R.string.wait) + object);
			else
				installBtn.setText(getString(R.string.begin) + object);
			cancleBtn.setVisibility(View.GONE);
			installBtn.requestFocus();
			break;
		case 1:
			installBtn.setText(getString(R.string.start));
			cancleBtn.setText(getString(R.string.cancel) + object);
			break;
		case 2:
			installBtn.setText(getString(R.string.pause) + object);
			cancleBtn.setText(getString(R.string.cancel) + object);
			break;
		case 3:
			downloadBar.setVisibility(View.VISIBLE);
			installBtn.setText(getString(R.string.resume) + object);
			cancleBtn.setText(getString(R.string.cancel) + object);
			cancleBtn.setVisibility(View.VISIBLE);
			break;
		case 4:
			cancleDownload(object);
			break;
		case 5:
			downloadBar.setVisibility(View.GONE);
			installBar.setVisibility(View.VISIBLE);
			installBtn.setText(getString(R.string.MODEL_SUCCESS));
			if (cancleBtn.hasFocus() && !uninstallBtn.isShown()) {
				installBtn.requestFocus();
			}
			cancleBtn.setVisibility(View.GONE);
			if (version_signature_app != null) {
				cancleBtn.setVisibility(View.VISIBLE);
				cancleBtn.setText(getString(R.string.cancel));
			}
			// After 60 * 1000 = 60000 ms, if the package is still not installed and the model is
			// still 5, cancel is shown and the progress is reset.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!PackageUtil.isInstalledApp(AppDetailActivity.this,
							downloadInfo.getApkpkgname())) {
						if(downloadInfo.model==5){
							cancleBtn.setVisibility(View.VISIBLE);
							cancleBtn.setText(getString(R.string.cancel));
							downloadInfo.setProgress(0.0);
						}
					}

				}
			}, 60 * 1000);

			break;
		case 6:
			installBtn.setText(getString(R.string.restart) + object);
			cancleBtn.setText(getString(R.string.cancel) + object);
			cancleBtn.setVisibility(View.VISIBLE);
			break;
		case 8:
		case 9:
			if (!cancleBtn.isShown()) {
				cancleBtn.setVisibility(View.VISIBLE);
			}
			downloadBar.setVisibility(View.VISIBLE);
			installBtn.setText(getString(R.string.pause) + object);
			cancleBtn.setText(getString(R.string.cancel) + object);
			break;
		case 10:
			installBtn.setText(getString(R.string.connecting));
			cancleBtn.setText(getString(R.string.cancel) + object);
			break;
		case 11:
		case 12:
			installBar.setVisibility(View.GONE);
			installBtn.setText(getString(R.string.restart) + object);
			cancleBtn.setText(getString(R.string.cancel) + object);
			cancleBtn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * With no network it only shows a toast; if dm is null it does nothing. Each model maps to one
	 * manager command: 0 runs execute(1); 9, 2 and 8 run execute(3); 3 and 6 run execute(2); 4 and
	 * 11 clear the progress and run execute(1); 12 runs execute(2); 5 installs the file at
	 * dm.getFilePath. Any other model does nothing.
	 */
	private void downloadInfo() {
		boolean isNetWork = AppUtil.isNetworkAvailable(this);
		if (!isNetWork) {
			MsgUtil.getInstance().showToast(
					getString(R.string.app_store_network_fail));
		} else {
			if (downloadInfo != null) {
				Logger.i(TAG, "downloadInfo state is " + downloadInfo.model);
			}

			if (dm != null) {
				if (downloadInfo.model == 0) {
					dm.execute(1,
							downloadInfo, false);
					// The size is multiplied by 1024 before the memory check, e.g. 2048 becomes
					// 2097152; the buttons are refreshed at once only when the check returns true.
					if (AppUtil.getAvailableInternalMemorySize(downloadInfo
							.getSize().intValue() * 1024, 2L)) {
						mHandler.post(this);
					}
				} else if (downloadInfo.model == 9
						|| downloadInfo.model == 2
						|| downloadInfo.model == 8) {
					dm.execute(3,
							downloadInfo, true);
				} else if (downloadInfo.model == 3
						|| downloadInfo.model == 6) {
					dm.execute(2,
							downloadInfo, true);
				} else if (downloadInfo.model == 4
						|| downloadInfo.model == 11) {
					dm.getDownloadProgressManager().remove(downloadInfo);
					downloadInfo.setProgress(0.0);
					dm.execute(1,
							downloadInfo, true);
					cancleBtn.setVisibility(View.VISIBLE);
				} else if (downloadInfo.model == 12) {
					dm.execute(2,
							downloadInfo, true);
					cancleBtn.setVisibility(View.VISIBLE);
				} else if (downloadInfo.model == 5) {
					PackageUtil.appInstall(this, downloadInfo,
							dm.getFilePath(downloadInfo.getAppid()), type);
				}
			}
		}
	}

	/**
	 * Hides both progress bars; if the package is not installed it hides cancel and focuses
	 * install, otherwise it shows run and uninstall.
	 */
	private void cancleDownload(String object) {
		Logger.i(TAG, "cancleDownload====");
		installBar.setVisibility(View.GONE);
		downloadBar.setVisibility(View.GONE);
		if (!PackageUtil.isInstalledApp(this, app.getApkpkgname())) {
			cancleBtn.setVisibility(View.GONE);
			installBtn.requestFocus();
		} else {
			runBtn.setVisibility(View.VISIBLE);
			uninstallBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the failure toast and finishes the activity 600 ms later.
	 */
	private void getDataFail() {

		MsgUtil.getInstance().showToast(getString(R.string.get_detailInfo_fail));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppDetailActivity.this.finish();
			}
		}, 600);
	}

	/**
	 * Built with the no-argument Handler on the thread that creates the activity, so handled
	 * messages and posted runnables run on that thread's Looper. what 5 parses the detail, what 0
	 * fails, and any other value is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				parseAppdetailInfo();
				break;
			case 0:
				getDataFail();
				break;

			default:
				break;
			}
		};

	};

	/**
	 * state ignores callbacks for other app ids. A matching info replaces downloadInfo and sets
	 * the bar, e.g. total 5000 and progress 1250 fill a quarter of it, then it posts run().
	 * success and error are empty, so only state changes the screen.
	 */
	DownloadManager.Selector selector = new DownloadManager.Selector() {


		@Override
		public void success(DownloadInfo info) {
			//下载完成
		}

		@Override
		public void state(final DownloadInfo info, double percent, int model) {

			if (downloadInfo != null
					&& info.getAppid().equals(downloadInfo.getAppid())) {
				downloadInfo = info;
				Logger.i(TAG, "downloadInfo state IS " + downloadInfo.model);
				downloadBar.setMax((int) info.getTotal());
				downloadBar.setProgress((int) info.getProgress());
				mHandler.post(AppDetailActivity.this);
			}
		}

		@Override
		public void error(DownloadInfo info, Exception ex) {
		}
	};

	
	
	/**
	 * The first receiver takes the four app-defined install and remove actions; the second takes
	 * the signature action plus PACKAGE_REMOVED and requires senders to hold the broadcast
	 * permission. Both filters declare the package scheme, so a matching intent must carry
	 * package: data. PACKAGE_REMOVED reaches both receivers.
	 */
	private void registRecevice() {
		installRecevice = new InstallRecevice();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL");
		intentFilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED.FAIL");
		intentFilter.addDataScheme("package");
		this.registerReceiver(installRecevice, intentFilter);
		
		
		IntentFilter intentFilter1=new IntentFilter("com.lorvirel.appstore.version.signature");
		intentFilter1.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
		intentFilter1.addDataScheme("package");
		this.registerReceiver(VERSION_SIGNATURE_RECEIVER, intentFilter1, Constants.IntentAction.BROADCAST_PERMISSION, null);
	
	}
	
	/**
	 * The signature action stores the apk path and the conflicting entity and offers to uninstall
	 * the old version. When that same package is later removed, it offers to install the saved apk
	 * and then clears both fields. Cancel only dismisses the dialog and keeps the stored state.
	 */
	final BroadcastReceiver VERSION_SIGNATURE_RECEIVER = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			Logger.i(TAG, "接收到广播：" + intent.getAction());
			if("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED".equals(intent.getAction())){
				String packageName=intent.getStringExtra("packageName");
				if (version_signature_app != null&&version_signature_app.getApkpkgname().equals(packageName)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							AppDetailActivity.this)
							.setTitle(R.string.version_signature)
							.setMessage(R.string.install_new_version)
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											PackageUtil.appInstall(context,
													version_signature_app,
													apkFile, type);
											version_signature_app=null;
											apkFile=null;
										}
									}).setNeutralButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
										});
					dialog.show();
				} 
			}else{
				apkFile=intent.getStringExtra("apkFile");
				version_signature_app=(App)intent.getSerializableExtra("entity");
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						AppDetailActivity.this)
						.setTitle(R.string.version_signature)
						.setMessage(R.string.uninstall_old_version)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										PackageUtil.appUninstall(context, version_signature_app);
									}
								}).setNeutralButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
									});
				dialog.show();
			}
		}
	};

	/**
	 * Acts only on events for the package of the app being shown, and hands each of the four
	 * actions to its handler.
	 */
	class InstallRecevice extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getStringExtra("packageName");
			Logger.i(TAG, "intent packageName is " + packageName);
			Logger.i(TAG, "intent action is " + intent.getAction());

			if ((app != null) && app.getApkpkgname().equals(packageName)) {
				if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {

					installSuccess();
				} else if ("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {

					uninstallSuccess();
				} else if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL".equals(intent
						.getAction())) {
					installFail();
				} else if ("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED.FAIL".equals(intent
						.getAction())) {
					uninstallFail();

				}
			}
		}
	}

	/**
	 * Focus moves to run before install and cancel are hidden, so a focused button is not hidden
	 * without a new focus target.
	 */
	private void installSuccess() {

		Logger.i(TAG, "installSuccess -----");
		runBtn.setVisibility(View.VISIBLE);
		if (installBtn.hasFocus() || cancleBtn.hasFocus()) {
			runBtn.requestFocus();
		}
		uninstallBtn.setVisibility(View.VISIBLE);
		downloadState.setVisibility(View.GONE);

		installBtn.setVisibility(View.GONE);
		cancleBtn.setVisibility(View.GONE);
		installBar.setVisibility(View.GONE);
	}

	/**
	 * Skipped while a signature conflict is pending, because the signature receiver handles that
	 * reinstall. Otherwise it resets to the download state with a fresh downloadInfo and re-syncs
	 * it with the (0, 100) manager.
	 */
	private void uninstallSuccess() {
		if(version_signature_app==null){
			installBtn.setVisibility(View.VISIBLE);
			installBtn.setText(getString(R.string.download));
			installBtn.requestFocus();
		runBtn.setVisibility(View.GONE);
		uninstallBtn.setVisibility(View.GONE);
		upgradeBtn.setVisibility(View.GONE);
		downloadInfo = new DownloadInfo(app);
		if (localService != null) {
			dm = localService.getDownloadManager(0, 100);
			dm.registerSelector(selector);
			if (dm != null)
				dm.sync(downloadInfo);
		}

		}
		
	}

	/**
	 * Only the install progress bar is hidden; the buttons keep their state.
	 */
	private void installFail() {
		installBar.setVisibility(View.GONE);
	}

	private void uninstallFail() {

	}

	/**
	 * Unregisters the selector from both managers, drops pending run() posts and unregisters both
	 * receivers; registRecevice always registers the signature receiver, so it is unregistered
	 * without a check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dm != null) {
			dm.unRegisterSelector(selector);
		}
		if (dm_upgrade != null) {
			dm_upgrade.unRegisterSelector(selector);
		}

		if (tabManager != null) {
			tabManager.onDestroy();
		}

		if (mHandler != null) {
			// 移除尚未执行的进度刷新回调
			mHandler.removeCallbacks(this);
		}
		if (installRecevice != null) {
			unregisterReceiver(installRecevice);
		}
		unregisterReceiver(VERSION_SIGNATURE_RECEIVER);
		tabManager1 = null;
		tabManager = null;
		System.gc();

	}

	/**
	 * Root layout handed to the theme base class as the background view.
	 */
	@Override
	protected View getBG_View() {
		return layoutParent;
	}

	@Override
	protected View onCreateMsgBar() {
		return findViewById(R.id.msgBar);
	}

	/**
	 * Feeds every touch to tabManager and moves focus to the icon from touch before the normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (tabManager != null) {
			tabManager.dispatchTouchEvent(ev);
		}
		appIcon.requestFocusFromTouch();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * true gives full alpha and black text; false gives alpha 0.3 and white text, and the button
	 * can be neither focused nor clicked.
	 */
	private void isOperationBtn(boolean b, BreathButton btn) {
		if (b) {
			btn.setEnabled(true);
			btn.setFocusable(true);
			btn.setClickable(true);
			btn.setAlpha(1);
			btn.setTextColor(Color.BLACK);
		} else {
			btn.setEnabled(false);
			btn.setFocusable(false);
			btn.setClickable(false);
			btn.setAlpha(0.3f);
			btn.setTextColor(Color.WHITE);

		}
	}

	/**
	 * 根据数据库信息及安装信息确定操作信息
	 */
	public void showinstallState() {
		// With no upgrade record, no service or upgrade type 300, it shows run and uninstall. Type
		// 100 uses manager (0, 200), and type 200 uses (1, 200). If that manager has no task, type
		// 100 shows install labeled update while other types hide it and focus run. If a leftover
		// task exists, install and cancel are shown: type 100 enables them and takes focus, type
		// 200 disables them and moves focus to the navigation.
		try {

			updateApp = dbManager.getUpgradeAppsById(app.getAppid());
			if (updateApp != null && localService != null) {

				if (updateApp.getUpgradetype() == 300) {
					installState();
				} else {
					if (updateApp.getUpgradetype() == 100) {
						dm = localService.getDownloadManager(0,
								200);
					} else if (updateApp.getUpgradetype() == 200) {
						dm = localService
								.getDownloadManager(1,
										200);
					}
					dm.registerSelector(selector);
					if (dm != null) {
						type = dm.getDownloadType() | dm.getCompelType();
						dm.sync(downloadInfo);
					}

					if (!dm.has(downloadInfo)) {
						if (updateApp.getUpgradetype() == 100) {
							installBtn.setVisibility(View.VISIBLE);
							installBtn.setText(getString(R.string.update));
							runBtn.setVisibility(View.VISIBLE);
							uninstallBtn.setVisibility(View.VISIBLE);
							installBtn.requestFocus();
						} else {
							installBtn.setVisibility(View.GONE);
							runBtn.setVisibility(View.VISIBLE);
							uninstallBtn.setVisibility(View.VISIBLE);
							runBtn.requestFocus();
						}
					} else {
						// 残留下载记录处理
						installBtn.setVisibility(View.VISIBLE);
						cancleBtn.setVisibility(View.VISIBLE);
						if (updateApp.getUpgradetype() == 100) {
							if (tabNavigation != null) {
								tabNavigation.setFocusable(false);
							}
							installBtn.requestFocus();
							isOperationBtn(true, installBtn);
							isOperationBtn(true, cancleBtn);
						} else if (updateApp.getUpgradetype() == 200) {
							tabNavRequest();
							isOperationBtn(false, installBtn);
							isOperationBtn(false, cancleBtn);

						}

					}
				}
			} else {
				installState();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides install, shows run and uninstall, and focuses run.
	 */
	private void installState() {
		installBtn.setVisibility(View.GONE);
		runBtn.setVisibility(View.VISIBLE);
		uninstallBtn.setVisibility(View.VISIBLE);
		runBtn.requestFocus();
	}

}
