/*
 * Persists resumable-download snapshots as JSON in a private SharedPreferences file, with one
 * entry per APK package name, and turns them back into progress, total and state values.
 * getSharedPreference must run first, because every other method uses the preferences it opens and
 * sp is null until then. The download task writes snapshots through save while it runs and reads
 * them back on resume. A missing or unparseable entry makes the getters fall back to the values
 * already held in DownloadInfo.
 */
package com.lorvirel.appstore.download.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ReflexUtil;

/**
 * 断点下载进度记录管理器
 */
public class DownloadProgressManager {

    public final static String TAG = DownloadProgressManager.class.getSimpleName();

    private SharedPreferences sp;

    /**
     * The preferences file is named after clz's simple name, so different classes give separate
     * stores; returns this so the call can be chained.
     */
    public DownloadProgressManager getSharedPreference(Context mActivity, Class<?> clz) {
        sp = mActivity.getSharedPreferences(clz.getSimpleName(), Context.MODE_PRIVATE);
        return this;
    }

    /**
     * Copies the current state code into the snapshot before serializing, so sync can later
     * restore the state along with the counters; commit writes synchronously and replaces any
     * earlier entry for the package.
     */
    public void save(DownloadInfo downloadInfo, DownloadTaskImpl.SaveBen saveBen) {

        saveBen.setModel(downloadInfo.model);

        String saveBenJson = JSON.toJSONString(saveBen);
        Log.i(TAG, "save:" + saveBenJson);
        sp.edit().putString(downloadInfo.getApkpkgname(), saveBenJson).commit();
    }

    public void remove(DownloadInfo downloadInfo) {
        Logger.i(TAG, "current is:" + sp.getAll());
        sp.edit().remove(downloadInfo.getApkpkgname()).commit();
        Logger.d(TAG, "remove " + downloadInfo.getApkpkgname());
    }

    /**
     * Progress is the sum of the per-fragment counters download0 up to download(count-1), each
     * fetched by a reflective getter name; for example, count 3 with counters 100, 50 and 0 gives
     * 150. A null getter result counts as 0.
     */
    public double getProgress(DownloadInfo downloadInfo) {
        String saveBenJson = sp.getString(downloadInfo.getApkpkgname(), null);
        double progress = 0;

        Log.i(TAG, "getProgress:" + saveBenJson);

        if (saveBenJson == null) {
            progress = downloadInfo.getProgress();
        } else {
            DownloadTaskImpl.SaveBen saveBen = JSON.parseObject(saveBenJson, DownloadTaskImpl.SaveBen.class);
            if (saveBen != null) {
                for (int i = 0; i < saveBen.getCount(); i++) {
                    Object object = ReflexUtil.execute(saveBen, "getDownload" + i);

                    String progressStr = object == null ? "0" : object + "";

                    double progress0 = Double.valueOf(progressStr);
                    Log.i(TAG, "progress0=" + progress0);
                    progress += progress0;
                }
            } else {
                progress = downloadInfo.getProgress();
            }
        }

        return progress;
    }

    /**
     * Same summing as above, but on an in-memory snapshot; a null snapshot gives 0.
     */
    public double getProgress(DownloadTaskImpl.SaveBen saveBen) {
        double progress = 0;

        if (saveBen != null) {
            for (int i = 0; i < saveBen.getCount(); i++) {
                Object object = ReflexUtil.execute(saveBen, "getDownload" + i);

                String progressStr = object == null ? "0" : object + "";

                double progress0 = Double.valueOf(progressStr);
                Log.i(TAG, "progress0=" + progress0);
                progress += progress0;
            }
        }

        return progress;
    }

    /**
     * Total comes from the stored snapshot when one exists and parses, otherwise from downloadInfo
     * itself.
     */
    public double getTotal(DownloadInfo downloadInfo) {
        String saveBenJson = sp.getString(downloadInfo.getApkpkgname(), null);

        double total = 0;

        if (saveBenJson == null) {
            total = downloadInfo.getTotal();
        } else {
            DownloadTaskImpl.SaveBen saveBen = JSON.parseObject(saveBenJson, DownloadTaskImpl.SaveBen.class);
            if (saveBen != null) {
                total = saveBen.getTotal();
            } else {
                total = downloadInfo.getTotal();
            }
        }

        return total;
    }

    public SharedPreferences getSp() {
        return sp;
    }

    /**
     * Restores total, summed progress and state from the stored snapshot into downloadInfo; with
     * no entry or an unparseable one, downloadInfo is left unchanged.
     */
    public void sync(DownloadInfo downloadInfo) {
        String saveBenJson = sp.getString(downloadInfo.getApkpkgname(), null);

        if (saveBenJson != null) {

            DownloadTaskImpl.SaveBen saveBen = JSON.parseObject(saveBenJson, DownloadTaskImpl.SaveBen.class);

            if (saveBen != null) {
                downloadInfo.setTotal(saveBen.getTotal());
                downloadInfo.setProgress(getProgress(saveBen));
                downloadInfo.setState(saveBen.getModel());
            }
        }
    }
}
