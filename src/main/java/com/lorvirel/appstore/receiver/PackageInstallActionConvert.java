/*
 * Renames a platform package broadcast to the app's own action and rebroadcasts it, with the
 * package name taken from the data URI.
 */
package com.lorvirel.appstore.receiver;

import android.content.Context;
import android.content.Intent;

import com.lorvirel.appstore.utils.Logger;

public class PackageInstallActionConvert implements ActionConvert {
    public static final String TAG = PackageInstallActionConvert.class
            .getSimpleName();
    private String action_src;
    private String action_dst;

    public PackageInstallActionConvert() {
    }

    public PackageInstallActionConvert(String action_src, String action_dst) {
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
        // Changes the given intent in place, so the caller's intent carries dst afterwards.
        src.setAction(dst);
        // Strips the scheme prefix from the data string; for example, "package:com.example.app"
        // loses "package:" and gives "com.example.app". This needs a data URI, which the platform
        // package broadcasts carry.
        String packageName = src.getDataString().replace(
                src.getData().getScheme() + ":", "").trim();
        src.putExtra("packageName", packageName);
        context.sendBroadcast(src);
        Logger.i(TAG, "send broadcast:" + src.getAction());
    }

}
