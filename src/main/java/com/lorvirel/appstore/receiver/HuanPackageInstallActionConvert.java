/*
 * Turns an installer result broadcast into the app's own package action. A "result" extra of 0
 * keeps dst, and anything else sends dst plus ".FAIL". The same intent is then rebroadcast with a
 * package data URI and a "packageName" extra.
 */
package com.lorvirel.appstore.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvirel.appstore.utils.Logger;

public class HuanPackageInstallActionConvert implements ActionConvert {
    final String TAG = HuanPackageInstallActionConvert.class.getSimpleName();
    private String action_src;
    private String action_dst;

    public HuanPackageInstallActionConvert() {
    }

    public HuanPackageInstallActionConvert(String action_src, String action_dst) {
        this.action_src = action_src;
        this.action_dst = action_dst;
    }

    public String getAction_src() {
        return action_src;
    }

    public void setAction_src(String action_src) {
        this.action_src = action_src;
    }

    public String getAction_dst() {
        return action_dst;
    }

    public void setAction_dst(String action_dst) {
        this.action_dst = action_dst;
    }

    @Override
    public String ACTION_SRC() {
        return action_src;
    }

    @Override
    public String ACTION_DST() {
        return action_dst;
    }

    @Override
    public void convert(Context context, Intent src, String dst) {
        // A missing extra defaults to 1, so an intent without it is treated as a failure.
        int result = src.getIntExtra("result", 1);
        final String packageName = src.getStringExtra("packageName");
        Logger.i(TAG, "result=" + result + ", dst=" + dst);
        // result 0 means the operation succeeded
        if (result == 0) {
            src.setAction(dst);
        } else {
            // For example, a dst ending in PACKAGE_ADDED becomes PACKAGE_ADDED.FAIL, which
            // PackageInstallReceiver handles in a separate branch.
            src.setAction(dst + ".FAIL");
        }
        // The intent object is changed in place, so the caller sees the new action and data after
        // this call.
        src.setData(Uri.parse("package://" + packageName));
        src.putExtra("packageName", packageName);
        context.sendBroadcast(src);
        Logger.i(TAG, "send action:" + src.getAction());
    }

}
