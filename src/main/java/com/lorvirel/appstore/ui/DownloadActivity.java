/*
 * Shows the download list in a tabbed container that gets its data from a download service.
 * onCreate builds the views and a TabManager whose service connection gives the service's
 * DownloadManager to the current tab. On every data change the connection rebinds that tab with a
 * fresh copy of the task list. Until the service connects, dm is null and the pause-all button
 * does nothing. A broadcast receiver drops an entry from the first tab when a package is added.
 * Lifecycle, key and touch events are forwarded to the current tab or to the TabManager.
 */
package com.lorvirel.appstore.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.service.HuanAppDownloadService;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.impl.DownloadDisplay;
import com.lorvirel.appstore.ui.view.impl.TabContainer;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends ThemeListenerActivity {

	public static final String TAG = DownloadActivity.class.getSimpleName();

	private HuanAppDownloadService localService;

	private TabContainer container;
	/**
	 * Null until onServiceConnected runs; the click handler and onDestroy check for null, and the
	 * data listener is only installed after it is set.
	 */
	private DownloadManager dm;

	private View nothingView;

	/**
	 * Pause-all button, kept visible only while the download list has entries (see onDataChanged).
	 */
	private Button controlList;
	
	private BroadcastReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);
		init();

		TextView t = (TextView) findViewById(R.id.title);
		t.setText(R.string.download);
		
		container = (TabContainer) findViewById(R.id.container);
		nothingView = findViewById(R.id.nothing);
		controlList = (Button) findViewById(R.id.control_list);
		controlList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The manager arrives asynchronously from the service binding, so a click before
			    // that is ignored.
			    if (null == dm) {
			        return;
			    }
			    
			    // With nothing to pause, the user gets the failure toast instead of a silent
			    // no-op.
			    if (dm.list().isEmpty()) {
			        MsgUtil.getInstance().showToast(getString(R.string.onkey_download_fail));
			        
			    } else {
    				// pause every task that has not finished yet
    				for (DownloadInfo di : dm.list()) {
    					if (di.model != 5) {
    						dm.execute(2, di, false);
    						dm.sync(di);
    					}
    				}
			    }
			}
		});

		tabManager = new TabManager(this) {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				HuanAppDownloadService.AppDownloadBinder binder = (HuanAppDownloadService.AppDownloadBinder) service;
				localService = binder.instance;
				dm = localService.getDownloadManager(0, 100);
				dm.setOnDataChangedListener(new DownloadManager.OnDataChangedListener() {
					@Override
					public void onDataChanged(List<DownloadInfo> data) {
						// An empty list swaps the pause button for the placeholder view; any
						// entries swap them back.
						if (data.size() == 0) {
							nothingView.setVisibility(View.VISIBLE);
							controlList.setVisibility(View.GONE);
						} else {
							nothingView.setVisibility(View.GONE);
							controlList.setVisibility(View.VISIBLE);
						}
						// The tab is bound with a new ArrayList built from dm.list(), so later
						// additions or removals in the manager's list don't change the list the
						// tab holds.
						ReflexUtil.execute(
								container.getChildAt(getCurrentTab()), "bind",
								List.class, new ArrayList<DownloadInfo>(dm.list()));
					}
				});

				// The manager is handed to the tab before the first bind, so the tab already has
				// it when the initial data arrives.
				ReflexUtil.execute(container.getChildAt(getCurrentTab()),
						"setDownloadManager", DownloadManager.class, dm);
				ReflexUtil.execute(container.getChildAt(getCurrentTab()),
						"bind", List.class,
						new ArrayList<DownloadInfo>(dm.list()));
			}

			@Override
			protected Intent onCreateServiceConnection() {
				// Intent that TabManager uses to bind the download service; the binder it yields
				// must be an AppDownloadBinder for the cast in onServiceConnected to succeed.
				return new Intent(DownloadActivity.this, HuanAppDownloadService.class);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		tabManager.setContainer(container);
		tabManager.setup(savedInstanceState);
		// Tab 0 is selected at start; the package-added receiver below also always works on child
		// 0.
		tabManager.setCurrent(0, true);
		container.setMyFocusableFlag(true);
		controlList.requestFocus();
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(final Context context, Intent intent) {
				Logger.i(TAG, "onReceive:action=" + intent.getAction());
				// After an install, the entry for that package is removed from the first tab,
				// which is cast to DownloadDisplay; the DownloadInfo passed carries only the
				// package name.
				if ("com.lorvirel.appstore.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
					String pkgName = intent.getStringExtra("packageName");
					DownloadInfo app = new DownloadInfo();
					app.setApkpkgname(pkgName);
					((DownloadDisplay)container.getChildAt(0)).remove(app, true);
				} 
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded by method name to whichever tab is current, so the tab follows the activity's
		// resume and pause.
		ReflexUtil.execute(container.getChildAt(tabManager.getCurrentTab()), "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReflexUtil.execute(container.getChildAt(tabManager.getCurrentTab()), "onPause");
	}

    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.i(TAG, "focusView=" + getCurrentFocus());
                // Moving down from the pause button makes the button unfocusable and hands focus
                // to the container. The container's requestFocus result is returned, so super
                // never sees this key.
                if (controlList.hasFocus()) {
                    controlList.setFocusable(false);
                    return container.requestFocus();
                }
            }
        }
		return super.dispatchKeyEvent(event);
	}
    
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		tabManager.onDestroy();
		// Clearing the listener stops the manager from calling back into this destroyed activity's
		// views.
		if (dm != null) {
			dm.setOnDataChangedListener(null);
		}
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
	
	TabManager tabManager;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// TabManager sees every touch first, then focus is pulled to the hidden view before normal
		// dispatch.
		tabManager.dispatchTouchEvent(ev);
		View hidden = findViewById(R.id.focusHidden);
		hidden.requestFocusFromTouch();
		return super.dispatchTouchEvent(ev);
	}
}
