/*
 * Shows a tile with the count of visible upgradable apps, and opens UpgradeActivity when clicked.
 * setWidgetIntent builds the view, registers a broadcast receiver and starts the first count. Each
 * matching broadcast recounts through run, which queries the database off the main thread and then
 * paints the result on the tile. onDestroy unregisters the receiver that setWidgetIntent creates,
 * so onDestroy must only be called after setWidgetIntent.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.ui.UpgradeActivity;
import com.lorvirel.appstore.ui.view.MathView;
import com.lorvirel.appstore.utils.Logger;

import java.util.List;

public class LocationUpdateWidget extends ItemWidget {
    /**
     * Holds the last list read by run's background step; every run overwrites it.
     */
    List<App> list;
    private MathView count;
    private TextView title;
    public static final String TAG = LocationUpdateWidget.class.getSimpleName();
    private BroadcastReceiver receiver;

    public LocationUpdateWidget(Context context) {
        super(context);
    }

    @Override
    public void setWidgetIntent(WidgetIntent intent) {
        View view = LayoutInflater.from(context).inflate(R.layout.implant_child_layout001,
                null);
        count = (MathView) view.findViewById(R.id.count);
        title = (TextView) view.findViewById(R.id.title);
        // Recounts whenever the upgrade list changes. It is kept in a field so that onDestroy
        // unregisters this same instance.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                run();
            }
        };

        title.setText(R.string.setting_upgrade);
        context.registerReceiver(receiver, new IntentFilter("com.lorvirel.appstore.upgradeappschange"));
        // Fills in the count once at setup, because the receiver only fires on later changes.
        run();

        // The block's layout params size and place the inflated view inside the launcher.
        Launcher.LauncherBlock block = (Launcher.LauncherBlock) intent.getValue("menuBlock");
        view.setLayoutParams(block.getParams());
        setViews(view);
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "detach");
        context.unregisterReceiver(receiver);
    }

    public void run() {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                list = AppStoreDBManagerImpl.getInstance(context).getVisibleListUpgradeApps();
                // A null list counts as zero.
                return (list != null ? list.size() : 0);
            }

            protected void onPostExecute(Integer size) {
                // Zero is painted opaque white and any other count opaque red; for example, 3
                // upgrades show a red 3.
                count.setColor(size == 0 ? 0xFFFFFFFF : 0xFFFF0000);
                count.setValue(size);
            }
        };
        task.execute();

    }

    @Override
    public void onClick() {
        context.startActivity(new Intent(context, UpgradeActivity.class));
    }
}
