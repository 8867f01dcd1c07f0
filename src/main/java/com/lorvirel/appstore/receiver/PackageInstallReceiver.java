/*
 * Receives installer broadcasts and converts each one, through a list of ActionConvert entries, to
 * the app's PACKAGE_ADDED or PACKAGE_REMOVED action, with ".FAIL" added on failure. For install
 * results it also clears the download blocking tag. The constructor registers six converters in a
 * fixed order, and getIntentFilter picks two of them by index according to the installer type, so
 * the filter and the list must stay in step. onReceive updates mContext, which getIntentFilter
 * reads.
 */
package com.lorvirel.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class PackageInstallReceiver extends BroadcastReceiver {
    public static final String TAG = PackageInstallReceiver.class
            .getSimpleName();
    /**
     * Holds converters in registration order: indexes 0 and 1 are the platform add and remove
     * actions, 2 and 3 are HuanPackageInstallActionConvert, and 4 and 5 are
     * TCLPackageInstallActionConvert. getIntentFilter relies on these positions.
     */
    private final ArrayList<ActionConvert> converts = new ArrayList<ActionConvert>();
    private Context mContext;

    public PackageInstallReceiver(Context context) {

        // Each add/remove pair must be registered in this order, because getIntentFilter reads the
        // list by position.
        registerActionConvert(new PackageInstallActionConvert(
                Intent.ACTION_PACKAGE_ADDED, "com.lorvirel.appstore.intent.action.PACKAGE_ADDED"));
        registerActionConvert(new PackageInstallActionConvert(
                Intent.ACTION_PACKAGE_REMOVED, "com.lorvirel.appstore.intent.action.PACKAGE_REMOVED"));
        registerActionConvert(new HuanPackageInstallActionConvert("com.lorvirel.install.Broadcast.INSTALL", "com.lorvirel.appstore.intent.action.PACKAGE_ADDED"));
        registerActionConvert(new HuanPackageInstallActionConvert("com.lorvirel.install.Broadcast.UNINSTALL", "com.lorvirel.appstore.intent.action.PACKAGE_REMOVED"));
        registerActionConvert(new TCLPackageInstallActionConvert("com.android.packageinstaller.PackageInstall", "com.lorvirel.appstore.intent.action.PACKAGE_ADDED"));
        registerActionConvert(new TCLPackageInstallActionConvert("com.android.packageinstaller.PackageUnInstall", "com.lorvirel.appstore.intent.action.PACKAGE_REMOVED"));

        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "intent.getAction  " + intent.getAction());
        mContext = context;
        // Finds the first converter whose source action matches. An intent that already carries
        // the app's own action matches none and skips conversion.
        ActionConvert convert = equals(intent.getAction());
        if (convert != null) {
            // convert changes this same intent's action, so the checks below see the converted
            // action. For example, a HuanPackageInstallActionConvert INSTALL broadcast with result
            // 0 becomes PACKAGE_ADDED, and its blocking tag is cleared in this call. A
            // TCLPackageInstallActionConvert "begin" keeps its source action and matches neither
            // branch.
            convert.convert(mContext, intent, convert.ACTION_DST());
        }
        if (intent.getAction().equals("com.lorvirel.appstore.intent.action.PACKAGE_ADDED")) {
            // The tag is "install_" plus the package name, for example "install_com.example.app".
            // Success and failure both clear it, but only success also flags the installed list.
            String appTag = "install_"
                    + intent.getStringExtra("packageName");
            Logger.i(TAG, "remove blocking " + appTag);
            DownloadPriorityManager.removeBlocking(appTag);
            // mark the installed list as changed
            Constants.INSTALLED_LIST_CHANGED = true;
        } else if (intent.getAction().equals(
                "com.lorvirel.appstore.intent.action.PACKAGE_ADDED.FAIL")) {
            String appTag = "install_"
                    + intent.getStringExtra("packageName");
            Logger.i(TAG, "remove blocking " + appTag);

            DownloadPriorityManager.removeBlocking(appTag);
        }
    }

    ActionConvert equals(String action) {
        ActionConvert convert;
        for (Iterator<ActionConvert> iterator = converts.iterator(); iterator
                .hasNext(); ) {
            convert = iterator.next();
            if (convert.ACTION_SRC().equals(action)) {
                return convert;
            }
        }
        return null;
    }

    public final void registerActionConvert(ActionConvert actionConvert) {
        // contains uses equals, which these converters don't override, so only the very same
        // instance is skipped as a duplicate.
        if (!converts.contains(actionConvert)) {
            converts.add(actionConvert);
        }
    }

    public final void unregisterActionConvert(ActionConvert convert) {
        converts.remove(convert);
    }

    public IntentFilter getIntentFilter(String scheme) {
        IntentFilter intentFilter = new IntentFilter();
        // Types 3 and 0 use the platform actions, type 1 the HuanPackageInstallActionConvert pair
        // and type 2 the TCLPackageInstallActionConvert pair. Any other type leaves the filter
        // with no actions.
        int pitype = PackageUtil.packageInstallerType(mContext);
        // pick the source actions matching the installer type
        if (pitype == 2) {
            intentFilter.addAction(converts.get(4).ACTION_SRC());
            intentFilter.addAction(converts.get(5).ACTION_SRC());
        } else if (pitype == 1) {
            intentFilter.addAction(converts.get(2).ACTION_SRC());
            intentFilter.addAction(converts.get(3).ACTION_SRC());
        } else if (pitype == 3 || pitype == 0) {
            intentFilter.addAction(converts.get(0).ACTION_SRC());
            intentFilter.addAction(converts.get(1).ACTION_SRC());
        }
        // With a scheme set, an intent must carry data of that scheme to match; null adds no
        // scheme.
        if (scheme != null) {
            intentFilter.addDataScheme(scheme);
        }
        return intentFilter;
    }

}
