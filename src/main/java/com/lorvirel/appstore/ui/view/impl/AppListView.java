/*
 * Shows one app category as a grid filled a page at a time from the portal. setClassId stores the
 * category and a TextView, then fetches from position 1 on a PortalNetThread; the reply reaches
 * the handler, which parses it, updates the total text, sets install and update flags on each app
 * and adds it to the adapter and grid. Reaching grid boundary 2 fetches the next page of 15 if
 * more apps remain and that page was not yet requested. Clicking an item opens AppDetailActivity;
 * attach and detach also register and unregister a package broadcast receiver.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetByClassIdResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalNetThread;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.adapter.ClassListAdapter;
import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListView extends BaseGridView {
	private InstallRecevice installRecevice;
	private AppStoreDBManager dbManager;

	private final static String TAG = "AppListView";
	
	private List<DownloadInfo> listInstallPosition = new ArrayList<DownloadInfo>();
	private boolean isListInstallModel;
	private Button controlListBtn;
	private String classId;
	private PortalNetThread netComThread;
	private int appCount;
	private TextView textView;
	/**
	 * Page number to flag: true once that page is requested or loaded, false for the next page
	 * known to exist but not yet asked for. Pages are 1-based blocks of requstSize apps.
	 */
	private HashMap<Integer, Boolean> requestMap = new HashMap<Integer, Boolean>();
	private int requstSize = 15;
	private DownloadManager dm;

	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every data change in the adapter re-runs onFocus.
		adapter.setOnDataChangedListener(new CommonAdapter.OnDataChangedListener() {

			@Override
			public void onDataChanged(CommonAdapter<?> adapter) {
				onFocus();
			}
		});
		
		list = new ArrayList<App>();
		totalList = new ArrayList<App>();
		
		dbManager = AppStoreDBManagerImpl.getInstance(getContext());
	}

	public void setClassId(String mClassId, TextView textView) {
		this.classId = mClassId;
		this.textView = textView;
		getClassData(1);
	}

	/**
	 * The page key is (start - 1) / requstSize + 1: start 1 gives page 1, start 16 page 2. The
	 * page is marked as requested when the thread starts, so a second boundary hit during the
	 * request does not fetch it again. With no network only a toast is shown and nothing is
	 * marked.
	 */
	private void getClassData(int start) {
		if (AppUtil.isNetworkAvailable(getContext())) {
			netComThread = new PortalNetThread(handler);
			netComThread.setCmdIndex(3);
			ContentValues values = new ContentValues();
			values.put("classid", classId);
			values.put("start", start);
			values.put("count", requstSize);
			netComThread.setContentValues(values);
			netComThread.start();
			requestMap.put((start - 1) / requstSize + 1, true);
			Logger.i(TAG, "getClassData " + ((start - 1) / requstSize + 1));
		} else {
			MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail));
		}
	}

	/**
	 * Handles replies on the thread that built this view: 4 means the category reply is ready, 0 a
	 * failed fetch.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MsgUtil.getInstance().showToast(getContext().getString(R.string.getDataResourceFail));
				break;

			case 4:
				parseClassData();
				break;
			}
		}

	};
	
	/**
	 * Field initializers run before the constructor body, so the adapter already exists when the
	 * constructor adds its listener.
	 */
	private ClassListAdapter adapter = new ClassListAdapter(getContext());
	private List<App> list;
	private List<App> totalList;

	/**
	 * Needs setClassId to have run first, because it writes to that TextView. A reply without
	 * appclass is dropped silently; an empty app list shows a toast but still updates the total
	 * text.
	 */
	private void parseClassData() {
		String content = netComThread.getRetnString();
		GetByClassIdResponse response = JsonParse.parseGetByClassIdResponseJson(content);
		if (response == null || response.getAppclass() == null) {
			return;
		}
		list = response.getAppclass().getApp();
		appCount = response.getAppclass().getAppcount();
		textView.setVisibility(View.VISIBLE);
		textView.setText(MessageFormat.format(getContext().getString(R.string.app_total), appCount));
		if (list == null || list.size() == 0) {
			MsgUtil.getInstance().showToast(getContext().getString(R.string.getDataResourceFail));
		} else {
			Logger.i(TAG, "appcount is " + appCount);
			int lastPosition = -1;
			if (adapter.getData() != null && adapter.getData().size() != 0) {
				lastPosition = adapter.getData().size();
			}
			// Later pages add one grid cell per app and append it; the first page hands the whole
			// list to the adapter and grid, then takes focus.
			if (adapter.getData() != null && adapter.getData().size() != 0) {
				for (App app: list) {
					isInstallandUpdate(app);
					grid.add(getDefaultLayoutParams());
					adapter.append(app);
				}
				adapter.notifyDataSetChanged();
			} else {
				for(App app:list){
					isInstallandUpdate(app);
				}
				adapter.setData(list);
				grid.setAdapter(getDefaultLayoutParams(), adapter);
				grid.requestFocus();
			}
			// After a first page of 15 with appCount 40, page 1 is marked done and page 2 pending;
			// after 30 apps, page 2 is done and page 3 pending.
			requestMap.put(adapter.getData().size() / requstSize, true);
			if (appCount > adapter.getData().size()) {
				requestMap.put(adapter.getData().size() / requstSize + 1, false);
			}
		}
	}

	/**
	 * Every cell is 290 by 162 dp with a 4 dp gap, converted to pixels for this screen.
	 */
	MagnetLayout.LayoutParams getDefaultLayoutParams() {
		MagnetLayout.LayoutParams param = new MagnetLayout.LayoutParams(ResolutionUtil.dip2px(getContext(), 290),
				ResolutionUtil.dip2px(getContext(), 162));
		param.gap = ResolutionUtil.dip2px(getContext(), 4);
		return param;
	}

	@Override
	protected void onItemClicked(View v, int position) {
		// The adapter item is wrapped in a DownloadInfo, which is also sent whole as the appInfo
		// extra next to its id and package name.
		DownloadInfo app = new DownloadInfo(adapter.getItem(position));
		if (app != null) {
			Intent intent = new Intent();
			intent.setClass(getContext(), AppDetailActivity.class);
			intent.putExtra("appid", app.getAppid());
			intent.putExtra("packagename", app.getApkpkgname());
			intent.putExtra("appInfo", app);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Sets the grid's gap, animation duration and layout bounds from the display width and dp
	 * offsets, then registers the package receiver that detach unregisters.
	 */
	public void attach() {
		Log.i(TAG, "attach");
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		grid.setGap(ResolutionUtil.dip2px(getContext(), 4));
		grid.setDuration(200);
		grid.setLayout(ResolutionUtil.dip2px(getContext(), 60), ResolutionUtil.dip2px(getContext(), 100),
				wm.getDefaultDisplay().getWidth(), ResolutionUtil.dip2px(getContext(), 486),
				ResolutionUtil.dip2px(getContext(), 55));
		registRecevice();
	}

	public void detach() {
		super.detach();
		Logger.i(TAG, "detach");
		if (installRecevice != null) {
			getContext().unregisterReceiver(installRecevice);
		}
	}

	public void show(int initDirection, boolean compel) {
		super.show(initDirection, compel);
	}

	public void hidden() {
		super.hidden();
	}

	public void onFocus() {
		super.onFocus();
	}

	public void onUnFocus() {
		super.onUnFocus();
	}

	public void setFocusable(boolean vF) {
		super.setFocusable(vF);
	}

	protected void onFocusBoundary(int boundary) {
		Logger.i(TAG, "boundary is " + boundary);
		switch (boundary) {
		case 1:

			break;

		case 2:
			// load the next page when more apps remain and it has not been requested yet
			int size = adapter.getData().size();
			// Checks the page right after the loaded ones: with 30 apps loaded that is page 3,
			// fetched from start 31.
			if (appCount > size) {
				Logger.i(TAG, "onFocusBoundary " + (size / requstSize + 1));
				Logger.i(TAG, "onFocusBoundary " + requestMap.get(size / requstSize + 1));
				if (!requestMap.get(size / requstSize + 1)) {
					getClassData(adapter.getData().size() + 1);
				}
			}
			break;
		default:
			break;
		}
	}

	private void registRecevice() {
		installRecevice = new InstallRecevice();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		intentfilter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
		// With a data scheme set, only broadcasts that carry a package: URI match these actions.
		intentfilter.addDataScheme("package");
		getContext().registerReceiver(installRecevice, intentfilter);
	}

	private void checkInstalled() {
	}

	/**
	 * Linear search by package name; returns -1 when nothing matches or the given app has no
	 * package name.
	 */
	int getPosition(App app) {
		for (int i = 0; i < adapter.getCount(); i++) {
			App tempApp = adapter.getItem(i);
			if (app.getApkpkgname() != null && app.getApkpkgname().equals(tempApp.getApkpkgname())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * True shakes the control button and shows the queue size after the begin text; false empties
	 * the queue, resets the button and stores the mode.
	 */
	void init(boolean model) {
		if (model) {
			if (controlListBtn != null) {
				Animation t = AnimationUtils.loadAnimation(getContext(), R.anim.shake_y);
				controlListBtn.startAnimation(t);
				controlListBtn.setText(getResources().getString(R.string.begin) + listInstallPosition.size());
			}
		} else {
			listInstallPosition.clear();
			if (controlListBtn != null) {
				controlListBtn.clearAnimation();
				controlListBtn.setText(R.string.list_install);
			}
			isListInstallModel = model;
		}
	}

	/**
	 * The queue is cleared before init, so entering the mode always shows a count of 0.
	 */
	public void setModel(boolean model) {
		isListInstallModel = model;
		listInstallPosition.clear();
		init(model);
	}

	public boolean model() {
		return isListInstallModel;
	}

	public void setDownloadManager(DownloadManager dm) {
		this.dm = dm;
	}

	/**
	 * Flags are strings. An installed app is marked for update only when the database holds an
	 * upgrade record for its id with upgradetype 100; an app that is not installed keeps its
	 * earlier isupdate value.
	 */
	private void isInstallandUpdate(App app){
		if(app != null){
			if(PackageUtil.isInstalledApp(getContext(), app.getApkpkgname())){
				app.setIsinstall("true");
				App tempApp = dbManager.getUpgradeAppsById(app.getAppid());
				if(tempApp != null && tempApp.getUpgradetype() == 100){
					app.setIsupdate("true");
				}else{
					app.setIsupdate("false");
				}
			}else{
				app.setIsinstall("false");
			}
		}
	}
	
	class InstallRecevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i(TAG, "list intent action is " + intent.getAction());
			if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
				checkInstalled();
			} else if ("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
				checkInstalled();
			}
		}
	}
}
