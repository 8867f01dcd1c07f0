/*
 * Handles the app's own PACKAGE_REMOVED and PACKAGE_REMOVED.FAIL broadcasts. On success it deletes
 * the installed-app row, shows a toast, reports to the server and flags the installed list as
 * changed. On failure it only shows a toast and reports. The package name comes from the
 * "packageName" extra that the converters add.
 */
package com.lorvirel.appstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;

public class PackageUnInstallReceiver extends BroadcastReceiver {
    final String TAG = PackageUnInstallReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "接收到广播为：" + intent.getAction());
        String packageName = intent.getStringExtra("packageName");
        // This lookup runs before the removal below, and its result is used only for the report. A
        // package the database doesn't know gets no report.
        App xml = AppStoreDBManagerImpl.getInstance(context)
                .getAppItemInfoByPackageName(packageName);
        if (intent.getAction().equals("com.lorvirel.appstore.intent.action.PACKAGE_REMOVED")) {
            AppStoreDBManagerImpl.getInstance(context)
                    .removeInstalleAppInfoByPackageName(packageName);
            Logger.i(TAG, "删除安装表数据");
            MsgUtil.getInstance().showToast(context.getResources().getString(R.string.uninstalled), -2);
            if (xml != null) {
                // Success reports "1" and the failure branch below reports "0", both with code
                // "500".
                AppReport.appReportToServer(xml.getAppid(), packageName,
                        "500", "1");
            }
            Constants.INSTALLED_LIST_CHANGED = true;
        } else if (intent.getAction().equals(
                "com.lorvirel.appstore.intent.action.PACKAGE_REMOVED.FAIL")) {
            MsgUtil.getInstance().showToast(context.getResources().getString(R.string.uninstall_fail), -2);
            if (xml != null) {
                AppReport.appReportToServer(xml.getAppid(), packageName,
                        "500", "0");
            }
        }
    }

}
