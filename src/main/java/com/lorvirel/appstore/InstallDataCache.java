/*
 * Keeps one in-memory record per package name, pairing a DownloadInfo with an int type, behind a
 * lazily created shared instance. Records are stored under their package name, so caching again
 * replaces the earlier record whatever its type. get and clear act only when the given type equals
 * the stored one.
 */
package com.lorvirel.appstore;

import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.utils.Logger;

import java.util.HashMap;

public class InstallDataCache {
    final static String TAG = InstallDataCache.class.getSimpleName();

    private static InstallDataCache instance;
    private HashMap<String, Info> list = new HashMap<>();

    private InstallDataCache() {
    }

    public static InstallDataCache getInstance() {
        if (instance == null) {
            instance = new InstallDataCache();
        }
        return instance;
    }

    /**
     * Infos with no package name are skipped. Example: cache(x, 1) then cache(x, 2) leaves only
     * the type-2 record, so get(x, 1) then returns null.
     */
    public void cache(DownloadInfo info, int type) {
        if (info.getApkpkgname() != null) {
            list.put(info.getApkpkgname(), new Info(info, type));
            Logger.i(TAG, "cache app is :" + info.getApkpkgname() + ",  " + info);
        }
    }

    public void clear(String appPkgName, int type) {
        Info info = list.get(appPkgName);
        // A stored record whose type differs from the given one is left in place, not removed.
        if (info != null && info.downloadInfo.getApkpkgname().equals(appPkgName) && info.type == type) {
            list.remove(appPkgName);
        }
    }

    public void clear(DownloadInfo info, int type) {
        if (info != null)
            clear(info.getApkpkgname(), type);
    }

    public DownloadInfo get(String appPkgName, int type) {
        Info info = list.get(appPkgName);
        return (info != null && info.downloadInfo.getApkpkgname().equals(appPkgName) && info.type == type ? info.downloadInfo : null);
    }

    public DownloadInfo get(DownloadInfo downloadInfo, int type) {
        return (downloadInfo != null ? get(downloadInfo.getApkpkgname(), type) : null);
    }

    @Override
    public String toString() {
        return list.toString();
    }

    class Info {
        DownloadInfo downloadInfo;
        int type;

        Info(DownloadInfo info, int type) {
            this.downloadInfo = info;
            this.type = type;
        }
    }
}
