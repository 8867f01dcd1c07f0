/*
 * A settings tile that shows how many launcher apps are installed and opens the installed-apps
 * screen on click. setWidgetIntent inflates the counter layout. onCreate registers a receiver for
 * the store's package-added and package-removed broadcasts and counts once, and each broadcast
 * triggers a recount. onDestroy unregisters the receiver, so the two calls must come in pairs.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.ui.InstalledActivity;
import com.lorvirel.appstore.ui.view.MathView;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.List;

public class LocationInstallWidget extends ItemWidget {

	public static final String TAG = LocationInstallWidget.class
			.getSimpleName();

	private TextView title;
	private BroadcastReceiver receiver;
	private IntentFilter filter;
	private MathView count;
	/**
	 * Written on the background thread by run; only its size reaches the UI.
	 */
	private List<PackageInfo> list;

	public LocationInstallWidget(Context context) {
		super(context);
	}

	@Override
	public void setWidgetIntent(WidgetIntent intent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.implant_child_layout001, null);
		count = (MathView) view.findViewById(R.id.count);
		title = (TextView) view.findViewById(R.id.title);

		title.setText(R.string.setting_installed);
		
		Launcher.LauncherBlock menuBlock = (Launcher.LauncherBlock) intent
				.getValue(ParamsType.MENUBLOCK);

		view.setLayoutParams(menuBlock.getParams());
		setViews(view);
	}

	@Override
	public void onCreate() {
		Logger.i(TAG, "attach");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.i(TAG, "onReceive:action=" + intent.getAction());
				run();
			}
		};
		filter = new IntentFilter();
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
		// With a data scheme set, only broadcasts whose Intent data uses the package scheme match
		// this filter.
		filter.addDataScheme("package");
		context.registerReceiver(receiver, filter);
		run();
	}

	@Override
	public void onDestroy() {
		Logger.i(TAG, "detach");
		// Must follow onCreate. Unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(receiver);
	}

	/**
	 * Counts off the main thread in doInBackground and shows the result in onPostExecute on the
	 * main thread. count must already have been set by setWidgetIntent.
	 */
	public void run() {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... param) {
				// Boolean.parseBoolean gives false for a missing property or any value other than
				// "true", in any letter case.
				list = PackageUtil
						.getAllAppsLauncher(
								context,
								true,
								Boolean.parseBoolean(AppStoreApplication.commonMap
										.getProperty("fiter.system.app")));
				return list.size();
			}

			@Override
			protected void onPostExecute(Integer result) {
				count.setValue(result);
			}
		};
		task.execute();
	}

	@Override
	public void onClick() {
		context.startActivity(new Intent(context,InstalledActivity.class));
	}
}
