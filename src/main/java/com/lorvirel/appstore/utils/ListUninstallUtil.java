/*
 * Queues package names and uninstalls them one at a time through PackageUtil.appUninstall.
 * uninstall() appends a name, and tryUninstall() starts the head of the queue only while no
 * uninstall is pending. A package-removed broadcast clears the pending flag and starts the next
 * one. The list itself is the queue, and the receiver stays registered until shutdown().
 */
package com.lorvirel.appstore.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.lorvirel.appstore.json.entity.App;

import java.util.ArrayList;

public class ListUninstallUtil extends ArrayList<String> {

    private boolean uninstalled;
    private Context context;
    /**
     * Holds the most recently constructed instance; getInstance returns null before any
     * construction.
     */
    private static ListUninstallUtil instance;

    public static ListUninstallUtil getInstance() {
        return instance;
    }

    private BroadcastReceiver receiver;

    public ListUninstallUtil(final Context context) {
        this.context = context;
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any removed package clears the flag, not only the one started here.
                uninstalled = false;
                tryUninstall();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
        instance = this;
    }

    public void shutdown() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    public void uninstall(String packageName) {
        add(packageName);
        tryUninstall();
    }

    void tryUninstall() {
        System.out.println(this + "," + uninstalled);
        // Returns while an uninstall is pending, so at most one is started per removal broadcast.
        if (size() == 0 || uninstalled) {
            return;
        }
        String pacakgeName = remove(0);
        Intent intent = new Intent();
        // Announces each package, with its name in the "package" extra, before its uninstall
        // starts.
        intent.setAction("com.lorvirel.appstore.intent.action.PACKAGE_UNINSTALLING");
        intent.putExtra("package", pacakgeName);
        context.sendBroadcast(intent);
        PackageManager pm = context.getPackageManager();
        try {
            String title = "" + pm.getPackageInfo(pacakgeName, 0).applicationInfo.loadLabel(pm);
            App app = new App();
            app.setTitle(title);
            app.setApkpkgname(pacakgeName);
            PackageUtil.appUninstall(context, app);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that is not installed is skipped and the next one is tried at once; the
            // flag stays false for it.
            tryUninstall();
            return;
        }
        uninstalled = true;
    }

    /**
     * Returns this so calls can be chained, e.g. reset().uninstall(name).
     */
    public ListUninstallUtil reset() {
        super.clear();
        uninstalled = false;
        return this;
    }

}
