/*
 * Lists installed packages and keeps the list in step with install and uninstall broadcasts.
 * onCreate attaches the InstalledDisplay, then after a short delay loads the list from
 * InstalledCache on a background thread. It binds a copy of that list and hides the loading view.
 * The receiver adds an entry once the new package's size is known and removes one by package name.
 * onDestroy shuts down the uninstall helper, unregisters the receiver and detaches the display,
 * undoing what onCreate set up.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.cache.InstalledCache;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.observer.PackageSizeObserver;
import com.lorvirel.appstore.ui.view.impl.InstalledDisplay;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.ListUninstallUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.util.ArrayList;
import java.util.List;

public class InstalledActivity extends ThemeListenerActivity {
	static final String TAG = InstalledActivity.class.getSimpleName();

	private InstalledDisplay container;
	private Button controlList;
	private PackageManager pm;

	private View loading;
	/**
	 * Created on the main thread with the activity, so postDelayed runs its Runnable there;
	 * AsyncTask.execute has to be called from the main thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listUninstallUtil = new ListUninstallUtil(this);
		setContentView(R.layout.installed_layout);
		loading = findViewById(R.id.loading);
		init();
		
		pm = getPackageManager();
		container = (InstalledDisplay) findViewById(R.id.container);
		// attach here is paired with detach in onDestroy.
		container.attach();
		
		AsyncTask<Void, Void, List<DownloadInfo>> getInstalledListTask = 
			new AsyncTask<Void, Void, List<DownloadInfo>>() {

			@Override
			protected List<DownloadInfo> doInBackground(Void... params) {
				// Runs off the main thread, using the PackageManager fetched earlier in onCreate.
				List<DownloadInfo> list = InstalledCache.getInstance().getInstalledList(InstalledActivity.this, pm);
				return list;
			}

			@Override
			protected void onPostExecute(List<DownloadInfo> result) {
				// The result is copied item by item into a new list, and the display is bound with
				// that copy on the main thread.
				List<DownloadInfo> listBind = new ArrayList<DownloadInfo>();
				for (DownloadInfo appInfo:result) {
					listBind.add(appInfo);
				}
				ReflexUtil.execute(container, "bind", List.class, listBind);
				loading.setVisibility(View.GONE);
			}
		};
		
		// The delay is 400 ms when Constants.INSTALLED_LIST_CHANGED is set and 100 ms otherwise.
		// The task is executed only once here, since an AsyncTask can run a single time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Drops any other pending copy of this Runnable; the current run has already left
				// the queue.
				mHandler.removeCallbacks(this);
				getInstalledListTask.execute();
			}
		}, Constants.INSTALLED_LIST_CHANGED ? 400 : 100);
		
		controlList = (Button) findViewById(R.id.control_list);
		// Focus goes to the button only if the layout shows it.
		if (controlList.getVisibility() == View.VISIBLE) {
			controlList.requestFocus();
		}
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(final Context context, Intent intent) {
				Logger.i(TAG, "onReceive:action=" + intent.getAction());
				if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) { //安装
					String pkgName = intent.getStringExtra("packageName");
					PackageManager packageManager = getPackageManager();
					PackageInfo packageInfo = null;
					try {
						// If the package can't be found, getPackageInfo throws
						// NameNotFoundException, which is only printed, so nothing is added.
						packageInfo = packageManager.getPackageInfo(pkgName, 0);
						final DownloadInfo downloadInfo = new DownloadInfo(packageManager, packageInfo);
						// The entry is added only once its size arrives through the observer.
						PackageUtil.queryPacakgeSize(context,downloadInfo.getApkpkgname(),new PackageSizeObserver() {
							@Override
							public void onSizeCompleted(long totalSize) {
								// intValue keeps the low 32 bits of the long, so a total above
								// Integer.MAX_VALUE bytes does not fit in the stored size.
								downloadInfo.setSize(Long.valueOf(totalSize).intValue());
								// container.add is posted to the UI thread because the observer's
								// calling thread is not fixed by this code.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										container.add(downloadInfo);
									}
								});
							}
						});
						
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else if ("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {//卸载
					String pkgName = intent.getStringExtra("packageName");
					// Only the package name is set; this object is passed to the display's remove
					// with App as the declared parameter type.
					DownloadInfo appInfo = new DownloadInfo();
					appInfo.setApkpkgname(pkgName);
					ReflexUtil.execute(container, "remove",App.class, appInfo);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL");
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED.FAIL");
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}
	
	private BroadcastReceiver receiver;
	
	ListUninstallUtil listUninstallUtil;
	@Override
	protected void onDestroy() {
		// Teardown mirrors onCreate: the uninstall helper, the receiver and the display attachment
		// are all released before super.onDestroy.
		listUninstallUtil.shutdown();
		 unregisterReceiver(receiver);
		 container.detach();
		super.onDestroy();
	}

	@Override
	protected View getBG_View() {
		return findViewById(R.id.theme_bg);
	}

	@Override
	protected View onCreateMsgBar() {
		return findViewById(R.id.msgBar);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View hidden = findViewById(R.id.focusHidden);
		hidden.requestFocusFromTouch();
		return super.dispatchTouchEvent(ev);
	}
}
