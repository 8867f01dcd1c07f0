/*
 * Builds the list of launcher apps as DownloadInfo entries and holds it. The list is rebuilt on
 * the first call or whenever Constants.INSTALLED_LIST_CHANGED is set, and reused otherwise. Each
 * entry's size is filled in by a package-size observer callback, which may run after the list is
 * returned.
 */
package com.lorvirel.appstore.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.observer.PackageSizeObserver;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class InstalledCache {
    private static InstalledCache instance;

    private List<DownloadInfo> installedListCache;

    private InstalledCache() {
    }

    public static InstalledCache getInstance() {
        if (instance == null) {
            instance = new InstalledCache();
        }
        return instance;
    }

    public List<DownloadInfo> getInstalledList(final Context context, final PackageManager pm) {
        // Because the flag is reset after the rebuild, later calls return this same list until
        // other code sets the flag again.
        if (Constants.INSTALLED_LIST_CHANGED || installedListCache == null) {
            installedListCache = new ArrayList<>();
            // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
            // property gives false.
            List<PackageInfo> list = PackageUtil.getAllAppsLauncher(context, true, Boolean.parseBoolean(AppStoreApplication.commonMap.getProperty("fiter.system.app")));
            for (final PackageInfo pi : list) {
                final DownloadInfo downloadInfo = new DownloadInfo(pm, pi);
                PackageUtil.queryPacakgeSize(context, downloadInfo.getApkpkgname(), new PackageSizeObserver() {
                    @Override
                    public void onSizeCompleted(long totalSize) {
                        // The (int) cast keeps only the low 32 bits, so a total above
                        // Integer.MAX_VALUE bytes becomes a different, possibly negative, value.
                        downloadInfo.setSize((int) totalSize);
                    }
                });
                installedListCache.add(downloadInfo);
            }
            Constants.INSTALLED_LIST_CHANGED = false;
        }
        return installedListCache;
    }
}
