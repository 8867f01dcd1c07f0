/*
 * Checks whether a newer build of the app-store package is offered and drives its download through
 * the bound HuanAppDownloadService. On creation the activity binds the service, then either uses
 * an upgrade record already stored in the local database or starts a PortalNetThread request
 * carrying the installed version code. Results come back as handler messages that show either the
 * version-state text or the change list with upgrade buttons. Once the service connects, two
 * DownloadManagers share one selector whose callbacks post back to the handler. Button presses
 * send start, pause, resume and cancel commands to the manager picked by the record's upgrade
 * type, and all of these share the dInfo record.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.SysUpgradeResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalCmdTransfer;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class AppStoreSelfUpgrade extends ThemeListenerActivity implements
		View.OnClickListener {
	private static final String TAG = "AppStoreSelfUpgrade";
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private LayoutInflater appInf = null;
	private ImageView bufferImage;
	private LinearLayout appstoreDec = null;
	private LinearLayout upgrade_step1 = null;
	private LinearLayout upgrade_step2 = null;
	private TextView downloadstaus;
	private TextView version_state;
	private Button update;
	private Button pause;
	private Button cancel;
	private TextView version_name;
	private TextView title;
	private PortalNetThread netComThread;
	private LinearLayout framebg;
	private ProgressBar Progress;
	private AppStoreDBManagerImpl appStoreDBManager;
	private List<TextView> listViews;
	private String[] listDecs;
	/**
	 * Obtained in onServiceConnected with the first argument 1. Button actions use it whenever the
	 * upgrade type is not 100.
	 */
	private DownloadManager dmCompel = null;// 强制升级下载管理类
	/**
	 * Obtained with the first argument 0. Used when the upgrade type is 100, and its progress
	 * manager is also the one cleared on every upgrade and cancel press.
	 */
	private DownloadManager dmNormal = null;//普通升级下载管理类
	/**
	 * Created from the upgrade App in initlistStrings, then replaced by each DownloadInfo that the
	 * selector reports for this package. The buttons and downloadInfosync read it, and they assume
	 * it is already set.
	 */
	private DownloadInfo dInfo = null;
	private Context mContext = null;
	/**
	 * Set to true once a check finds the network available. The connectivity receiver repeats the
	 * check only while it is false, so a check runs at most once after connectivity returns.
	 */
	private boolean network = false;
	private HuanAppDownloadService localService = null;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}

		// The binder exposes the service instance directly. Both managers are fetched and
		// registered with the same selector before syncing, so any progress the sync reports
		// reaches this screen. If dInfo is still null because neither the database nor the portal
		// reply has supplied a record, the sync does nothing.
		public void onServiceConnected(ComponentName name, IBinder service) {
			HuanAppDownloadService.AppDownloadBinder mBinder = (HuanAppDownloadService.AppDownloadBinder) service;
			localService = mBinder.instance;
			dmCompel = localService.getDownloadManager(1, 200);
			dmCompel.registerSelector(selector);
			dmNormal = localService.getDownloadManager(0, 200);
			dmNormal.registerSelector(selector);
			downloadInfosync();
		}
	};
	/**
	 * Uses the looper of the thread that constructs the activity, so every deal* method runs
	 * there. Messages 0 and 21 report network or data failures, 10 means the PortalNetThread reply
	 * is ready, 19 and 20 come from the selector's success and error callbacks, and 26 comes from
	 * its state callback.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MsgUtil.getInstance().showToast(
						getString(R.string.getDataResourceFail), 5000L,
						Toast.LENGTH_LONG);
				dealNetworkFail();
				break;
			case 10:
				dealJsondata();
				break;
			case 19:
				dealDownloadSuccess();
				break;
			case 20:
				dealDownloadFail();
				break;
			case 21:
				MsgUtil.getInstance().showToast(
						getString(R.string.app_store_network_fail), 5000L,
						Toast.LENGTH_LONG);
				dealNetworkFail();
				break;
			// 下载信息展示
			case 26:
				downloadInfoCanvas();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 下载进度监听
	 */
	private DownloadManager.Selector selector = new DownloadManager.Selector() {

		@Override
		public void success(DownloadInfo data) {
			if (handler != null) {
				// Both managers report every download they run. The package-name filter keeps
				// other apps' events off this screen.
				if (data.getApkpkgname().equals("com.lorvirel.appstore")) {
					handler.sendEmptyMessage(19);
				}
			}
		}

		@Override
		public void state(DownloadInfo data, double progress, int model) {
			if (data.getApkpkgname().equals("com.lorvirel.appstore")) {
				Progress.setMax((int) data.getTotal());
				Progress.setProgress((int) progress);
				Logger.d(TAG, "selector start==" + model);
				dInfo = data;
				if (handler != null) {
					handler.sendEmptyMessage(26);
				}
			}
		}

		@Override
		public void error(DownloadInfo data, Exception e) {
			if (handler != null) {
				if (data.getApkpkgname().equals("com.lorvirel.appstore")) {
					handler.sendEmptyMessage(20);
				}
			}
		}

	};
	private BroadcastReceiver WallpaperReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The default survives only if reading the extra throws. A missing extra yields null,
			// and that null is passed to ThemeUtil.
			String wallpaper = "bac1";
			try {
				wallpaper = intent.getStringExtra("backgroundchange");
			} catch (Exception ignore) {

			}
			if (framebg != null) {
				framebg.setBackgroundResource(ThemeUtil
						.getWallpaperResID(wallpaper));
			}
		}
	};

	public BroadcastReceiver ConnectionChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the transition to an available network matters here. If a check already ran
			// with the network up, later broadcasts are ignored.
			if (AppUtil.isNetworkAvailable(AppStoreSelfUpgrade.this)) {
				if (!network) {
					getPostAppStoreUpgrade();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initDataAndBindService must run before getPostAppStoreUpgrade, because the check writes
		// to bufferImage, version_state, version_name and appstoreDec, which are only looked up
		// there.
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.appstore_self_upgrade_layout);
		appStoreDBManager = AppStoreDBManagerImpl.getInstance(this);
		initDataAndBindService();
		getPostAppStoreUpgrade();
		RegisterConnectionChangeReceiver(this);
		init();
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.setting_check_updates));
		String versionname = String.valueOf(PackageUtil.getVersionName(this, "com.lorvirel.appstore"));
		// The label is rewritten here because the database path of the check never sets it.
		version_name.setText("V"+versionname);
	}

	@Override
	protected void onDestroy() {
		// Both calls share one try block, so if unregistering throws, the unbind is skipped.
		try {
			unregisterReceiver(ConnectionChangeReceiver);
			unbindService(mConnection);
		} catch (Exception ignore) {

		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void getPostAppStoreUpgrade() { 
		// 检测网络是否可用
		if (!AppUtil.isNetworkAvailable(this)) {
			network = false;
			if (handler != null) {
				handler.sendEmptyMessage(21);
			}
		} else {
			network = true;
			// A stored upgrade record avoids the network request. Type 100 reveals the upgrade
			// button, type 300 shows the version-state text, and any other type shows only the
			// change list.
			App app = appStoreDBManager
					.getUpgradeAppsInfoByPackageName("com.lorvirel.appstore");
			if (app != null) {

				bufferImage.setVisibility(View.GONE);
				version_state.setVisibility(View.GONE);
				appstoreDec.setVisibility(View.VISIBLE);
				if (app.getUpgradetype().intValue() == 100) {
					upgrade_step1.setVisibility(View.VISIBLE);
				} else if (app.getUpgradetype().intValue() == 300) {
					version_state.setVisibility(View.VISIBLE);
					version_state.setText(mContext.getString(
							R.string.app_store_new_version).toString());
				}
				Logger.d(TAG, "see the db and upgrade");
				initlistStrings(app);
				initListDecs();
			} else {
				// Builds a one-entry installed list holding just this package and its installed
				// version code. It passes the list through PortalCmdTransfer's static setter
				// before starting a new thread with command index 9. The reply arrives as a
				// message on the handler, and each call replaces netComThread.
				List<App> apps = new ArrayList<App>();
				App appstore = new App();
				appstore.setApkpkgname("com.lorvirel.appstore");
				String versioncode = String.valueOf(PackageUtil.getVersionCode(
						AppStoreSelfUpgrade.this, "com.lorvirel.appstore"));
				String versionname = String.valueOf(PackageUtil.getVersionName(
						AppStoreSelfUpgrade.this, "com.lorvirel.appstore"));
				appstore.setApkvercode(versioncode);
				apps.add(appstore);
				version_name.setText("V"+versionname);
				netComThread = new PortalNetThread(handler);
				netComThread
						.setCmdIndex(9);
				PortalCmdTransfer.setAppInstalledList(apps);
				netComThread.start();
			}
		}
	}

	private void initListDecs() {
		// Rows are appended to appstoreDec and listViews without removing earlier ones, so each
		// call adds to any rows already shown.
		if (listDecs != null && listDecs.length > 0) {
			View mView = null;
			TextView textView = null;
			if (appInf == null) {

				appInf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			}
			if (listViews == null) {
				listViews = new ArrayList<TextView>();
			}
			for (int i = 0; i < listDecs.length; i++) {
				mView = appInf.inflate(R.layout.textview_item_layout, null,
						false);
				textView = (TextView) mView.findViewById(R.id.text_decitem);
				// With listDecs ["Fix A", "Add B"], this produces the two rows ".Fix A" and ".Add
				// B".
				textView.setText("." + listDecs[i]);
				listViews.add(textView);
				appstoreDec.addView(mView);

			}
		}
	}

	private void initlistStrings(App app) {
		if (app != null) {
			dInfo = new DownloadInfo(app);
			String string = app.getVersionlog();
			// A null or empty log leaves listDecs as it was. String.split drops trailing empty
			// pieces, so "a;b;" gives 2 entries, while "a;;b" gives 3 entries and the middle row
			// reads ".".
			if (string != null && !"".equalsIgnoreCase(string)) {
				listDecs = string.split(";");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade:
			// 检查是强制升级还是非强制升级
			if (dInfo.getUpgradetype().intValue() == 100) {
				if (dmNormal != null) {
					dInfo.setProgress(0);
					dmNormal.getDownloadProgressManager().remove(dInfo);
					dmNormal.execute(1, dInfo, true);					
				}
				} else {
						Logger.d(TAG, "see the dmCompel==" + dmCompel);
						if (dmCompel != null) {
							dInfo.setProgress(0);
							dmNormal.getDownloadProgressManager().remove(dInfo);
							dmCompel.execute(2, dInfo, true);
						}
					} 

			
			upgrade_step1.setVisibility(View.GONE);
			upgrade_step2.setVisibility(View.VISIBLE);
			Progress.setVisibility(View.VISIBLE);
			downloadstaus.setVisibility(View.GONE);
			pause.requestFocus();
			break;
		case R.id.pause:
			downloadOnclick();
			break;
		case R.id.cancel:
			// Command 4 goes to the same manager chosen on upgrade. The local and stored progress
			// are then zeroed, the install blocking tag is released, and the record leaves
			// dmNormal's progress manager, so the next upgrade press starts from an empty state.
			if (dInfo.getUpgradetype().intValue() == 100) {
				if (dmNormal != null) {
					dmNormal.execute(4, dInfo, true);
					
				}
			} else {
				if (dmCompel != null) {
					dmCompel.execute(4, dInfo, true);
				}
			}
			Progress.setProgress(0);
			dInfo.setProgress(0);
			// For this package the tag is "install_com.lorvirel.appstore".
			String tag = "install_" + dInfo.getApkpkgname();
			Logger.i(TAG, "remove blocking " + tag);
			DownloadPriorityManager.removeBlocking(tag);
			dmNormal.getDownloadProgressManager().remove(dInfo);
			upgrade_step1.setVisibility(View.VISIBLE);
			upgrade_step2.setVisibility(View.GONE);
			Progress.setVisibility(View.INVISIBLE);
			update.requestFocus();
			break;
		}
	}

	private void RegisterWallpaperReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.appstore.wallpaper");
		context.registerReceiver(WallpaperReceiver, filter);
	}

	 /**
	  * Called from onCreate after the first check has started, and unregistered in onDestroy.
	  */
	 public void RegisterConnectionChangeReceiver(Context context) {
	        IntentFilter myIntentFilter = new IntentFilter();
	        myIntentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
	        myIntentFilter.setPriority(10000);
	        context.registerReceiver(ConnectionChangeReceiver, myIntentFilter);
	    }
	
	private void dealJsondata() {
		// The reply is read from the thread started in getPostAppStoreUpgrade, so this message
		// must follow that thread's start.
		String jsonString = netComThread.getRetnString();
		SysUpgradeResponse res = JsonParse
				.parseSysUpgradeResponseJson(jsonString);
		List<App> list = null;
		if (res != null) {
			list = res.getApp();
		}
		// A null response, a null list and an empty list are all treated like a type-300 record:
		// the version-state text is shown and the change list is hidden. Only the first App in the
		// list is used.
		if (list == null || list.size() == 0) {
			bufferImage.setVisibility(View.GONE);
			version_state.setVisibility(View.VISIBLE);
			appstoreDec.setVisibility(View.GONE);
			version_state.setText(mContext.getString(
					R.string.app_store_new_version).toString());
		} else {
			App app = list.get(0);
			if (app != null) {
				if (app.getUpgradetype().intValue() == 300) {
					bufferImage.setVisibility(View.GONE);
					version_state.setVisibility(View.VISIBLE);
					appstoreDec.setVisibility(View.GONE);
					version_state.setText(mContext.getString(
							R.string.app_store_new_version).toString());
				} else {
					bufferImage.setVisibility(View.GONE);
					version_state.setVisibility(View.GONE);
					appstoreDec.setVisibility(View.VISIBLE);
					// A non-300 type always shows the change list, but only type 100 reveals the
					// upgrade button.
					if (app.getUpgradetype().intValue() == 100) {
						upgrade_step1.setVisibility(View.VISIBLE);
					} else {
						upgrade_step1.setVisibility(View.GONE);
					}
					initlistStrings(app);
					initListDecs();
				}
			}
		}

	}

	/**
	 * upgrade_step1 is not restored here, so after success neither button row is visible.
	 */
	private void dealDownloadSuccess() {
		Progress.setVisibility(View.GONE);
		downloadstaus.setVisibility(View.VISIBLE);
		downloadstaus.setText(mContext.getString(
				R.string.app_store_download_success).toString());
		upgrade_step2.setVisibility(View.GONE);
	}

	private void dealDownloadFail() {
		// 更新ui到下载前
		Progress.setVisibility(View.GONE);
		downloadstaus.setVisibility(View.VISIBLE);
		downloadstaus.setText(mContext.getString(
				R.string.app_store_download_fail).toString());
		upgrade_step1.setVisibility(View.VISIBLE);
		upgrade_step2.setVisibility(View.GONE);
		// Leaves the bar INVISIBLE rather than GONE, so it keeps its layout space. The upgrade
		// button is relabeled for a retry and takes focus.
		Progress.setVisibility(View.INVISIBLE);
		update.setText(mContext.getString(R.string.app_store_upgrade_again)
				.toString());
		update.requestFocus();
	}

	/**
	 * Collapses the loading image and both result areas, leaving only the header and version
	 * label.
	 */
	private void dealNetworkFail() {
		bufferImage.setVisibility(View.GONE);
		version_state.setVisibility(View.GONE);
		appstoreDec.setVisibility(View.GONE);
	}

	private void initDataAndBindService() {
		framebg = (LinearLayout) findViewById(R.id.self_upgrade);

		appstoreDec = (LinearLayout) findViewById(R.id.appstore_dec);
		upgrade_step1 = (LinearLayout) findViewById(R.id.upgrade_step1);
		upgrade_step2 = (LinearLayout) findViewById(R.id.upgrade_step2);
		bufferImage = (ImageView) findViewById(R.id.frameAnimationView);
		downloadstaus = (TextView) findViewById(R.id.appstore_down_stauts);
		version_state = (TextView) findViewById(R.id.version_state);
		update = (Button) findViewById(R.id.upgrade);
		pause = (Button) findViewById(R.id.pause);
		cancel = (Button) findViewById(R.id.cancel);
		version_name = (TextView) findViewById(R.id.appstore_version);
		Intent mIntent = new Intent(this, HuanAppDownloadService.class);
		// The bind completes asynchronously, so dmNormal and dmCompel stay null until
		// onServiceConnected runs. The button handlers check for this before sending commands.
		bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
		update.requestFocus();

		Progress = (ProgressBar) findViewById(R.id.prograss);// 进度控件
		update.setOnClickListener(this);
		pause.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	private void downloadInfoCanvas() {
		if (dInfo != null) {

			Logger.d(TAG, "dInfo model==" + dInfo.model);
			// Only model values 3, 8 and 9 change the layout, and any other value leaves the
			// screen as it is. Step 2 appears only for type 100, the bar is hidden only for type
			// 300, and model 3 gives the button the resume label.
			if (dInfo.model == 3
					|| dInfo.model == 8
					|| dInfo.model == 9) {
				upgrade_step1.setVisibility(View.GONE);
				if (100 == dInfo.getUpgradetype().intValue()) {
					upgrade_step2.setVisibility(View.VISIBLE);
				} else {
					upgrade_step2.setVisibility(View.GONE);
				}
				if (300 != dInfo
						.getUpgradetype().intValue()) {
					Progress.setVisibility(View.VISIBLE);
				} else {
					Progress.setVisibility(View.GONE);
				}
				downloadstaus.setVisibility(View.GONE);
				if (dInfo.model == 3) {
					pause.setText(getString(R.string.resume).toString());
				} else {
					pause.setText(getString(R.string.pause).toString());
				}
				// Focus moves to pause only when neither download button holds it, so a user who
				// is on cancel keeps their place.
				if (pause.isFocused() == false && cancel.isFocused() == false) {
					pause.requestFocus();
				}
			}

		}
	}

	private void downloadInfosync() {
		if (dInfo != null) {
			// Only types 100 and 200 are synced. A record of any other type, such as 300, is not
			// re-attached to either manager.
			if (dInfo.getUpgradetype().intValue() == 100) {
				if (dmNormal != null) {
					dmNormal.sync(dInfo);
				}
			} else if (dInfo.getUpgradetype().intValue() == 200) {
				Logger.d(TAG, "see the dmCompel=sync=" + dmCompel);
				if (dmCompel != null) {
					dmCompel.sync(dInfo);
				}
			}
		}
	}

	private void downloadOnclick() {
		// Models 8 and 9 send command 3, model 3 sends command 2, and models 4 and 6 send command
		// 1. Each goes to the manager picked by the upgrade type. The label changes before any
		// callback confirms the command, and later state callbacks redraw it through
		// downloadInfoCanvas.
		if (dInfo.model == 8
				|| dInfo.model == 9) {
			pause.setText(getString(R.string.resume).toString());
			if (dInfo.getUpgradetype().intValue() == 100) {
				if (dmNormal != null) {
					dmNormal.execute(
							3, dInfo, true);
				}
			} else {
				if (dmCompel != null) {
					dmCompel.execute(3, dInfo,
							true);
				}
			}
		} else if (dInfo.model == 3) {
			pause.setText(getString(R.string.pause).toString());
			if (dInfo.getUpgradetype().intValue() == 100) {
				if (dmNormal != null) {
					dmNormal.execute(
							2, dInfo, true);
				}
			} else {
				if (dmCompel != null) {
					dmCompel.execute(
							2, dInfo, true);
				}
			}
		} else if (dInfo.model == 4
				|| dInfo.model == 6) {
			pause.setText(getString(R.string.pause).toString());
			if (dInfo.getUpgradetype().intValue() == 100) {
				if (dmNormal != null) {
					dmNormal.execute(
							1, dInfo, true);
				}
			} else {
				if (dmCompel != null) {
					dmCompel.execute(
							1, dInfo, true);
				}
			}
		} 

	}

	@Override
	protected View getBG_View() {
		// Gives the theme base class the root layout, the same view the wallpaper receiver
		// repaints.
		return framebg;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch first moves focus to the title in touch mode, so the focus that the key
		// handling set on the buttons does not stay highlighted. The event is then dispatched as
		// usual.
		title.requestFocusFromTouch();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected View onCreateMsgBar() {
		return findViewById(R.id.msgBar);
	}
}
