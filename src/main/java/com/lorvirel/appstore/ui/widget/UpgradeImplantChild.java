/*
 * Shows the number of visible apps with pending upgrades as a counter tile and opens the upgrade
 * screen when chosen. The constructor inflates the layout, attach() binds the views, registers a
 * broadcast receiver and runs a first count, and each later "upgradeappschange" broadcast recounts
 * through run(). run() reads the database on a background thread and paints the result on the UI
 * thread. detach() unregisters the receiver created in attach(), so attach() must come first.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.ui.UpgradeActivity;
import com.lorvirel.appstore.ui.view.MathView;
import com.lorvirel.appstore.utils.Logger;

import java.util.List;

public class UpgradeImplantChild extends RelativeLayout implements ImplantChild {
	static final String TAG = UpgradeImplantChild.class.getSimpleName();

	private TextView title;
	private MathView count;
	/**
	 * Written on the AsyncTask's background thread by each run(); holds the last upgrade list
	 * read, or null.
	 */
	List<App> list;

	public UpgradeImplantChild(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.implant_child_layout001,
				this, true);
	}

	@Override
	public void attach() {
		Logger.i(TAG, "attach");
		count = (MathView) findViewById(R.id.count);
		title = (TextView) findViewById(R.id.title);

		// Created anew on each attach(); detach() unregisters whichever instance was stored last.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// refresh the upgrade count whenever the upgrade list changes
				run();
			}
		};
		title.setText(R.string.setting_upgrade);
		getContext().registerReceiver(receiver,
				new IntentFilter("com.lorvirel.appstore.upgradeappschange"));

		// Fills the counter right away rather than waiting for the first broadcast.
		run();
	}

	@Override
	public void detach() {
		Logger.i(TAG, "detach");
		getContext().unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver;

	public void run() {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				// search in the upgrade list from DB, ignoring hidden apps.
				list = AppStoreDBManagerImpl.getInstance(getContext()).getVisibleListUpgradeApps();
				// A null list from the database is shown as zero.
				return list != null ? list.size() : 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Zero upgrades are drawn in white, any other count in opaque red (ARGB
				// 0xffff0000).
				count.setColor(result == 0 ? Color.WHITE : 0xffff0000);
				count.setValue(result);
			};
		};
		task.execute();
	}

	@Override
	public Intent getIntent() {
		// Sending the change broadcast makes this tile's own receiver recount before the upgrade
		// screen opens.
		getContext().sendBroadcast(
				new Intent("com.lorvirel.appstore.upgradeappschange"));
		return new Intent(getContext(), UpgradeActivity.class);
	}
}
