/*
 * Runs one APK download as a multi-threaded ranged transfer that can be paused and resumed. The
 * lifecycle methods set the state code in data.model and the alive flag, then post the task to the
 * manager, which calls run. run resolves the URL and length, splits the file into saveBen.count
 * ranges and starts one RwFragment thread per range. Each fragment reports its cursor through the
 * listener, which writes it into the shared SaveBen by reflection, and run polls that snapshot
 * each second to publish and persist progress until every fragment has left the active list. It
 * ends by installing on success, committing state 7 and handing itself back with manager.push.
 */
package com.lorvirel.appstore.download.impl;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.download.DownloadManager;
import com.lorvirel.appstore.download.DownloadTask;
import com.lorvirel.appstore.report.AppReport;
import com.lorvirel.appstore.utils.DownloadPriorityManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.UrlRedirectUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * 下载任务默认实现
 */
public class DownloadTaskImpl implements DownloadTask, Runnable {

    public static final String TAG = DownloadTaskImpl.class.getSimpleName();
    private final int PROGRESS_RATE = 1000;
    private final Object mClock = new Object();
    private DownloadInfo data;
    /**
     * Sum of the fragment counters last read from saveBen; run compares it with the file length to
     * decide whether the download is complete.
     */
    private long progress;
    /**
     * Cleared by pause and destroy; while false, each fragment is stopped at its next callback and
     * run stops polling progress.
     */
    private boolean alive;
    private DownloadManager manager;
    /**
     * Called by fragment threads as they read. A finished fragment, or any fragment once the task
     * is no longer alive, is stopped and moved from the active list to the reuse pool, which is
     * what lets run's wait loop end. Otherwise its cursor is stored through setDownload plus its
     * id; for example, fragment 2 calls setDownload2. The reported exception, null or not,
     * replaces the stored one on every call.
     */
    RwFragment.OnRWListener onRWListener = new RwFragment.OnRWListener() {
        public synchronized void onRw(Exception e, int len, boolean isOver, RwFragment rwFragment) {
            exception = e;

            if (!alive || isOver) {
                Log.d(TAG, "release");
                rwFragment.stop();
                useRwFragmentQueue.remove(rwFragment);
                if (!usedRwFragmentQueue.contains(rwFragment)) {
                    usedRwFragmentQueue.add(rwFragment);
                }
                return;
            } else {
                Log.d(TAG, "setDownload ... ");
                String setMethod = "setDownload" + rwFragment.id;

                ReflexUtil.execute(saveBen, setMethod, new Class[]{long.class}, new Object[]{rwFragment.getCursor()});
            }
        }
    };
    /**
     * Passed to every fragment's init; set through setDownload_rw_size.
     */
    private int download_rw_size;
    /**
     * Snapshot shared by the listener, the polling loop and the progress manager; its counters are
     * indexed by fragment id.
     */
    private SaveBen saveBen;
    /**
     * Fragments still transferring, and run waits until this is empty; a Vector because fragment
     * threads remove themselves while run reads the size.
     */
    private List<RwFragment> useRwFragmentQueue = new Vector();
    /**
     * Released fragments, which getRwFragment reuses before creating new ones.
     */
    private List<RwFragment> usedRwFragmentQueue = new Vector();
    /**
     * Last error reported by a fragment; run rethrows it once all fragments have stopped.
     */
    private Exception exception = null;

    /**
     * Keeps the existing snapshot only when the same data is handed in again and a snapshot
     * already exists; otherwise it starts from an empty one.
     */
    @Override
    public void create(DownloadManager manager, DownloadInfo data) {
        this.manager = manager;
        if (!data.equals(this.data)||saveBen==null) {
            saveBen= new SaveBen();
        }
        this.data = data;
    }

    /**
     * Starts from scratch: the snapshot is cleared and set to 3 fragments, and the stored record
     * is removed, so run finds no saved cursors and every fragment begins at 0. The count must be
     * set after clear, because clear resets it to 0.
     */
    @Override
    public void start() {
        alive = true;
        data.model = 1;
        progress = 0;
        manager.commitState(data, progress, data.model);
        saveBen.clear();
        saveBen.setCount(3);

        manager.getDownloadProgressManager().remove(data);

        manager.post(this);
    }

    /**
     * Only changes the state and alive; fragments stop themselves through the listener, and run
     * skips its completion check because alive is false. The stored snapshot stays in place for
     * resume.
     */
    @Override
    public void pause() {
        data.model = 3;
        alive = false;
        manager.commitState(data, progress, data.model);
    }

    /**
     * For data other than the held data, the snapshot is reloaded from preferences and progress is
     * recomputed from it; when there is no entry or it fails to parse, a fresh snapshot with 3
     * fragments is used. For the same data, the in-memory snapshot and progress are reused as they
     * are.
     */
    @Override
    public void resume(DownloadManager manager, DownloadInfo data) {
        this.manager = manager;
        if (!data.equals(this.data)) {
            String saveBenJson = manager.getDownloadProgressManager().getSp().getString(data.getApkpkgname(), null);
            Log.i(TAG, "resume saveBenJson=" + saveBenJson);
            if (saveBenJson != null) {

                saveBen = JSON.parseObject(saveBenJson,SaveBen.class);

                if (saveBen == null) {
                    saveBen = new SaveBen();
                    saveBen.setCount(3);
                }
            } else {
                saveBen = new SaveBen();
                saveBen.setCount(3);
            }
            progress = (long) manager.getDownloadProgressManager().getProgress(saveBen);
        }

        this.data = data;
        this.data.setProgress(progress);

        data.model = 2;
        alive = true;
        manager.post(this);
        manager.commitState(data, progress, data.model);
    }

    /**
     * Zeroes progress, tells the running fragments to stop and removes the stored record; state 4
     * also makes run skip its final save.
     */
    @Override
    public void destroy() {
        data.model = 4;
        data.setProgress(progress = 0);
        alive = false;
        for (RwFragment rwFragment : useRwFragmentQueue) {
            rwFragment.setRunning(false);
        }
        manager.commitState(data, progress, data.model);
        manager.getDownloadProgressManager().remove(data);
    }

    /**
     * Takes a pooled fragment when one is available and gives it one slice of the range from
     * position to length. Example: length 1000, position 0 and count 3 give a slice size of 333
     * and the ranges 0–332, 333–665 and 666–1000; the last index always ends at length, so the
     * division remainder goes to it.
     */
    public RwFragment getRwFragment(String fileUrl, String localFilePath, int index, int count, long position, long length) throws IOException {
        RwFragment rwFragment;

        if (usedRwFragmentQueue.size() == 0) {
            rwFragment = new RwFragment();
            rwFragment.setOnRWListener(onRWListener);
        } else {
            rwFragment = usedRwFragmentQueue.remove(0);
        }

        long readerSize = length - position;
        long itemReaderSize = readerSize / count;
        long startPos = position + index * itemReaderSize;
        return rwFragment.init(fileUrl, localFilePath, startPos, index == count - 1 ? length : startPos + itemReaderSize - 1, download_rw_size);
    }

    /**
     * Requires HTTP 200 and a nonzero Content-Length header. A missing header, a zero value or any
     * other status ends in IOException, and a non-numeric header makes Long.valueOf throw
     * NumberFormatException.
     */
    long getLength(String httpFileUrl) throws IOException {
        URL url = new URL(httpFileUrl);
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        conn.setReadTimeout(20000);
        String length = conn.getHeaderField("Content-Length");
        int resultCode = conn.getResponseCode();

        Logger.e(TAG, "下载APK前，获取文件真实大小  ResponseCode is " + resultCode + " 文件大小   " + length);

        if (resultCode == HttpURLConnection.HTTP_OK) {

            if (length == null) {
                throw new IOException("content-length is null");
            } else {
                long len = Long.valueOf(length);
                if (len == 0) {
                    throw new IOException("content-length is null");
                } else {
                    return len;
                }
            }
        } else {
            Logger.e(TAG, "下载APK前，获取文件真实大小失败...");
            throw new IOException("content-length is null");
        }

    }

    void ThrowException() throws Exception {
    }

    @Override
    public void run() {

        manager.commitState(data, progress, data.model);

        // 初始化
        exception = null;

        // Waits in 5-second steps for as long as DownloadPriorityManager.UI() returns true.
        while (DownloadPriorityManager.UI()) {

            Logger.e(TAG, "发现有优先任务在执行，下载任务被暂停一会。");
            SystemClock.sleep(5000);
        }

        Logger.i(TAG, "开始下载：-" + data.getFileurl());

        try {

            // Only tasks set up by start (1) or resume (2) download; any other state goes straight
            // to the finally block.
            if (data.model == 1 || data.model == 2) {

                manager.commitState(data, progress, data.model = 10);

                // When the URL is judged invalid, a replacement is requested once (isReTry), and
                // the loop spins until a callback changes data's URL. A failed request sets the
                // marker "invalid", which also ends the loop, and the old URL is then restored.
                if (UrlRedirectUtil.invalidUrl(data.getFileurl())) {

                    boolean isReTry = true;

                    String oldurl = data.getFileurl();

                    // 等待回调替换下载地址
                    while (oldurl.equals(data.getFileurl())) {

                        if (isReTry) {

                            UrlRedirectUtil.APKUrlListener apkUrlListener = new UrlRedirectUtil.APKUrlListener() {
                                @Override
                                public void success(String url) {
                                    Log.i(TAG, "reset success:" + url);
                                    data.setFileurl(url);
                                }

                                @Override
                                public void fail() {
                                    Log.i(TAG, "reset fail");
                                    data.setFileurl("invalid");
                                }
                            };

                            isReTry = false;
                            UrlRedirectUtil.getNewAPKUrl(data.getApkpkgname(), apkUrlListener);

                        }
                    }

                    if (data.getFileurl().equals("invalid")) {
                        Log.i(TAG, "invalid reset");
                        data.setFileurl(oldurl);
                    }
                }

                // The length is fetched on every run, resumed or not, and it overwrites both
                // totals.
                long length = getLength(data.getFileurl());
                data.setTotal(length);
                saveBen.setTotal(length);

                long position = 0;
                Log.i(TAG, "下载线程数为：" + saveBen.getCount());

                // position stays 0, so the slices always cover the whole file whatever the earlier
                // progress was; resuming comes from the cursors set below.
                for (int i = 0; i < saveBen.getCount(); i++) {

                    RwFragment rwFragment = getRwFragment(data.getFileurl(), manager.getFilePath(data.getAppid()), i, saveBen.getCount(), position, length);

                    Log.i(TAG, "rwFragment=" + rwFragment);
                    if (rwFragment != null) {
                        rwFragment.id = i;
                        useRwFragmentQueue.add(rwFragment);
                        // The fragment's saved cursor is read from the persisted entry, not from
                        // the in-memory snapshot; after start has removed that entry, every cursor
                        // is 0.
                        String saveBenJson = manager.getDownloadProgressManager().getSp().getString(data.getApkpkgname(), null);
                        long cursor = 0;
                        if (saveBenJson != null) {
                            Log.i(TAG, "saveBenJson=" + saveBenJson);
                            SaveBen saveBen = JSON.parseObject(saveBenJson, SaveBen.class);
                            Log.i(TAG, "saveBen=" + saveBen);
                            String getMethod = "getDownload" + rwFragment.id;
                            cursor = (long) ReflexUtil.execute(saveBen, getMethod);
                        }
                        Log.i(TAG, "cursor=" + cursor);
                        rwFragment.setCursor(cursor);

                        new Thread(rwFragment).start();
                    }
                }

                // Polls until the listener has released every fragment. While alive, it sums the
                // counters, publishes them as state 9 and persists the snapshot about once a
                // second.
                while (useRwFragmentQueue.size() > 0) {

                    {
                        Logger.i(TAG, "data.model=" + data.model + ", " + alive);

                        if (alive) {

                            synchronized (this) {

                                progress = (long) manager.getDownloadProgressManager().getProgress(saveBen);

                                data.setProgress(progress);

                                manager.commitState(data, progress, data.model = 9);
                                manager.getDownloadProgressManager().save(data, saveBen);

                                SystemClock.sleep(1000);
                            }
                        }
                    }
                }

                // 出错抛异常，交由下方 catch 处理
                if (exception != null) {
                    throw exception;
                } else if (data.model != 4 && data.model != 0) {
                    // Unless the state is 4 (destroyed) or 0, the final counters are saved and
                    // progress is recomputed from them.
                    manager.getDownloadProgressManager().save(data, saveBen);
                    progress = (long) manager.getDownloadProgressManager().getProgress(saveBen);

                    data.setProgress(progress);
                }

                manager.commitState(data, progress, data.model);
                Logger.d(TAG, "数据流读取完毕" + progress + "," + length);
                if (alive) { // 非手动暂停，数据是否一致检查
                    if (progress == length) { // 数据已经读取完毕，保存数据

                        manager.commitState(data, progress, data.model = 5);

                        // Reports the finished download with result "1"; the error paths report
                        // "0".
                        AppReport.appReportToServer(data.getAppid(), data.getApkpkgname(), "300", "1");
                    } else { // 未读取完毕，主线程Runnable退出
                        Logger.d(TAG, "下载结束，下载大小和真实总大小不一致:" + progress + "!=" + length);
                        // exception is null on this path, so the throw raises a
                        // NullPointerException, which the general catch below turns into state 6
                        // with the generic error toast.
                        throw exception;
                    }
                }
            }

        } catch (IOException e) {
            // The toast text depends on whether the message mentions that the device has no space
            // left.
            Logger.e(TAG, "异常：" + e.toString());
            manager.commitState(data, progress, data.model = 6);
            manager.commitError(data, e);
            AppReport.appReportToServer(data.getAppid(), data.getApkpkgname(), "300", "0");
            if(e.toString().contains("No space left on device"))
            {
                MsgUtil.getInstance().showToast(MessageFormat.format(manager.getContext().getString(R.string.MODEL_DOWNLOAD_ERROR_OUTSPACE_TEXT), data.getTitle()));
            }else {
                MsgUtil.getInstance().showToast(MessageFormat.format(manager.getContext().getString(R.string.MODEL_DOWNLOAD_ERROR_TEXT), data.getTitle()));
            }
        } catch (Exception e) {
            manager.commitState(data, progress, data.model = 6);
            manager.commitError(data, e);
            AppReport.appReportToServer(data.getAppid(), data.getApkpkgname(), "300", "0");
            MsgUtil.getInstance().showToast(MessageFormat.format(manager.getContext().getString(R.string.MODEL_DOWNLOAD_ERROR_TEXT), data.getTitle()));
        } finally {

            // Install and the success notice happen only in state 5. For the store's own package,
            // the stored record and its upgrade entries are also removed, and the installed
            // version name and upgrade type are saved under appstoreselfupdate.
            if (data.model == 5) {
                manager.installApk2System(data);

                if ("com.lorvirel.appstore".equals(data.getApkpkgname())) {
                    manager.getDownloadProgressManager().remove(data);

                    manager.getDBManager().removeUpgradeAppsByPackageName(data.getApkpkgname());
                    SharedPreferences sp = manager.getContext().getSharedPreferences(
                            "appstoreselfupdate", 0);
                    sp.edit().putString("vername",
                            PackageUtil.getVersionName(manager.getContext(), "com.lorvirel.appstore")).commit();
                    sp.edit().putInt("updatetype", data.getUpgradetype()).commit();
                }

                manager.commitSuccess(data);
            }

            // Runs on every path, including pause and errors: state 7 is committed with the
            // current progress and the task is handed back to the manager.
            manager.commitState(data, progress, 7);
            manager.push(this);
            Logger.i(TAG, "任务完成");
            //heap 堆内存垃圾回收
            System.gc();
        }
    }

    public DownloadInfo getData() {
        return data;
    }

    @Override
    public DownloadInfo getDownload() {
        return data;
    }

    public void setDownload_rw_size(int download_rw_size) {
        this.download_rw_size = download_rw_size;
        Logger.i(TAG, TAG + " download_rw_size=" + download_rw_size);
    }

    /**
     * Matches a DownloadInfo with the same package name, so a task can be found in a collection by
     * its DownloadInfo; other objects fall back to identity.
     */
    @Override
    public boolean equals(Object o) {
        if (data != null && o instanceof DownloadInfo
                && ((DownloadInfo) o).getApkpkgname().equals(data.getApkpkgname())) {
            return true;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return data != null ? data.hashCode() : super.hashCode();
    }

    /**
     * JSON-persisted resume snapshot holding the per-fragment counters download0–download5, the
     * fragment count, the total length and the state code. The counters are reached only through
     * reflective names built from an index, so a count above 6 names getters and setters that do
     * not exist.
     */
    public static class SaveBen {

        /**
         * Resets count too, so callers must set the count again before the snapshot is used.
         */
        public void clear() {
            download0 = 0;
            download1 = 0;
            download2 = 0;
            download3 = 0;
            download4 = 0;
            download5 = 0;
            count = 0;
            total = 0L;
            model = 0;
        }

        public long getDownload0() {
            return download0;
        }

        public void setDownload0(long download0) {
            this.download0 = download0;
        }

        public long getDownload1() {
            return download1;
        }

        public void setDownload1(long download1) {
            this.download1 = download1;
        }

        public long getDownload2() {
            return download2;
        }

        public void setDownload2(long download2) {
            this.download2 = download2;
        }

        public long getDownload3() {
            return download3;
        }

        public void setDownload3(long download3) {
            this.download3 = download3;
        }

        public long getDownload4() {
            return download4;
        }

        public void setDownload4(long download4) {
            this.download4 = download4;
        }

        public long getDownload5() {
            return download5;
        }

        public void setDownload5(long download5) {
            this.download5 = download5;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public int getModel() {
            return model;
        }

        public void setModel(int model) {
            this.model = model;
        }

        private long download0, download1, download2, download3, download4, download5;
        private int count;
        private long total;
        private int model;
    }
}
