/*
 * A settings tile that shows how many launcher apps are installed. attach looks up the views,
 * registers a receiver for the store's own package-added and package-removed actions, and starts a
 * count. Each broadcast starts another count on an AsyncTask, whose result is written to the
 * MathView on the UI thread. detach unregisters the receiver that attach created, so each attach
 * should be paired with exactly one detach.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.InstalledActivity;
import com.lorvirel.appstore.ui.view.MathView;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.List;

public class InstalledImplantChild extends RelativeLayout implements ImplantChild {

	public InstalledImplantChild(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				R.layout.implant_child_layout001, this, true);
	}

	@Override
	public void attach() {

		Logger.i(TAG, "attach");

		// Each attach makes a new receiver, and detach unregisters only the latest one.
		receiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {

				Logger.i(TAG, "onReceive" +
						":action=" + intent.getAction());

				run();

			}

		};

		filter = new IntentFilter();
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_ADDED");
		filter.addAction("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED");
		// Because a data scheme is set, only broadcasts whose data is a package: URI match this
		// filter.
		filter.addDataScheme("package");

		// The views are looked up here rather than in the constructor, so run needs attach to have
		// executed before its onPostExecute uses count.
		count = (MathView)findViewById(R.id.count);
		title = (TextView)findViewById(R.id.title);

		title.setText(R.string.setting_installed);

		getContext().registerReceiver(receiver, filter);

		run();

	}

	@Override
	public void detach() {

		Logger.i(TAG, "detach");
		
		getContext().unregisterReceiver(receiver);

	}

	public void run() {
		
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Boolean.parseBoolean gives false when the property is absent or is not "true"
				// (case-insensitive), so that is the default for the third argument.
				list = PackageUtil.getAllAppsLauncher(getContext(), true,
						Boolean.parseBoolean(AppStoreApplication.commonMap
								.getProperty("fiter.system.app")));

				// The full list stays in the field; only its size is handed to the UI thread.
				return list.size();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// onPostExecute runs on the UI thread, so the MathView can be updated here.
				count.setValue(result.intValue());
			}
		};
		task.execute();
		
	}

	@Override
	public Intent getIntent() {
		return new Intent(getContext(), InstalledActivity.class);
	}

	private BroadcastReceiver receiver;
	private IntentFilter filter;
	
	private List<PackageInfo> list;
	private MathView count;
	private TextView title;

	static final String TAG = InstalledImplantChild.class.getSimpleName();
}
