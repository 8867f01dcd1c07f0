/*
 * Downloads one app's APK over HTTP on its own thread and resumes from the length of any partial
 * local file by asking for a byte range and appending to that file. Control calls made from other
 * threads (pause, restart, sysPause, sysRestart, cancel) set flags that the read loop checks after
 * each 1 KB chunk. While paused, the loop blocks in wait() on this object until a control call
 * notifies it. The app's numeric status is the shared state: the loop and the control calls write
 * it, appSaveOrUpdate stores it through appInfoManage, and publishProgressSelf posts it to the
 * callback's handler. setAppInfoManage must be called before start. When the download ends the
 * worker leaves the manager and lets it run the next queued job, unless the network is down.
 */
package com.lorvirel.appstore.service;

import android.os.Handler;
import android.os.SystemClock;

import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.portal.AppReport;
import com.lorvirel.appstore.ui.AppMainActivity;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

/**
 * 多线程下载器
 */
public class HuanDownloadWorker implements Runnable, HuanDownloadManager.T {
    public static final String TAG = "HuanDownloadWorker";
    /**
     * Set true by the constructor and by start, and set false at the end of finish; the read loop
     * stops with status 9 if it becomes false.
     */
    private boolean alive = false;//线程是否存活
    private boolean running = false;//是否在运行
    /**
     * Volatile because the download thread reads it without a lock while control threads write it.
     */
    private volatile boolean suspend = false;//是否暂停
    private boolean cancel = false;//是否取消
    private boolean sysSuspend = false; //是否被系统暂停
    /**
     * Set on every written chunk by publishProgress; outside code reads it with isSendMsg and
     * resets it with setSendMsg.
     */
    private boolean sendMsg = false;//是否有进度待发送

    /**
     * Volatile because the finally block of run polls it once a second while another thread
     * updates it.
     */
    private volatile boolean netconnected = true;//网络是否连接
    private App app;//下载的APP
    private String outPath;//下载输出路径
    public AppInfoManage appInfoManage;//下载记录数据库管理
    private Callback callback;//回调
    /**
     * Filled in by run and used afterwards for chmod and for the install call.
     */
    private String path; /** 本地存放apk路径 **/

    /** 下载管理器 **/
    private HuanDownloadManager tManager;

    /**
     * 构造函数
     *
     * @param path 下载输出路径
     * @param app  下载的STB应用
     */
    public HuanDownloadWorker(String path, App app) {
        super();
        this.alive = true;
        this.outPath = path;
        this.app = app;
        // Manager singleton whose queues finish and cancel edit.
        this.tManager = HuanDownloadManager.getIns();
    }

    @Override
    public String getId() {
        // The app id is also the APK file name in getFilePath and the key for the download record.
        return app.getAppid();
    }

    /**
     * 回收
     */
    private void finish() {
        // Clears the flags, removes this worker from the manager's start queue and job list, then
        // calls execute(false) so the manager can pick its next job; alive is cleared last.
        running = false;
        suspend = false;
        cancel = false;
        tManager.startQueue.remove(this);
        tManager.remove(this);
        tManager.execute(false);
        alive = false;
    }

    /**
     * 停止下载 操作
     */
    @Override
    public void cancel() {
        // Cancels at any stage: it deletes the partial file and the stored record, then relies on
        // the read loop seeing the cancel flag.
        app.setAppstatus(3);
        publishProgressSelf();
        // Comparing through Integer.valueOf(1).equals also works when getIsUpdate returns null;
        // update jobs go back onto the upgrade list.
        if (Integer.valueOf(1).equals(app.getIsUpdate())) {
            AppManagerCacheQueue.removeUpgrade(app.getAppid());
            AppManagerCacheQueue.upgradeListQueue.add(app);
        }
        AppManagerCacheQueue.downloadQueue.remove(app);
        tManager.queue.remove(app.getAppid());
        appInfoManage.removeAppDownload(app.getAppid());
        removeTempFile();
        cancel = true;
        // A paused loop is blocked in wait(), so it has to be woken here or it would never see the
        // cancel flag.
        if (suspend) {
            synchronized (this) {
                suspend = false;
                notify();
            }
        }
    }

    @Override
    public void removeTempFile() {
        // Uses the same naming rule as run, so the openDecrypt flag must be the same as when the
        // file was written.
        String path = getFilePath(new File(outPath));
        File apkFile = new File(path);
        if (apkFile != null && apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        // Takes effect at the next chunk; the loop then saves status -1 and blocks.
        suspend = true;
        app.setAppstatus(-1);
        publishProgressSelf();
    }

    /**
     * 系统暂停
     */
    @Override
    public void sysPause() {
        // The loop waits once for each chunk that finds this flag set, and any notify on this
        // object ends that wait.
        sysSuspend = true;
    }

    /**
     * 开始
     */
    @Override
    public void start() {
        // Runs run() on a new thread; run's finally block also calls this to restart after the
        // network comes back.
        alive = true;
        cancel = false;
        app.setAppstatus(1);
        this.appSaveOrUpdate();
        new Thread(this).start();
    }

    /**
     * 重新运行
     */
    @Override
    public void restart() {
        app.setAppstatus(1);
        publishProgressSelf();
        // notify needs the monitor, and clearing suspend under the lock ends the loop's
        // while(suspend) wait.
        synchronized (this) {
            suspend = false;
            notify();
        }
    }

    /**
     * 系统重新运行
     */
    @Override
    public void sysRestart() {
        synchronized (this) {
            sysSuspend = false;
            notify();
        }
    }

    /**
     * 清除所有
     */
    @Override
    public void clear() {
        // Same deletion as removeTempFile, but it first checks that the output directory exists.
        File outpath = new File(outPath);
        if (outpath.exists()) {
            String path = getFilePath(outpath);
            File apkFile = new File(path);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    @Override
    public void setAppInfoManage(AppInfoManage appInfoManage) {
        this.appInfoManage = appInfoManage;
    }

    @Override
    public boolean isStart() {
        return alive;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isPause() {
        return suspend;
    }

    @Override
    public boolean isSysPause() {
        return sysSuspend;
    }

    @Override
    public boolean isStop() {
        return !alive;
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public boolean isSendMsg() {
        return sendMsg;
    }

    public boolean isNetconnected() {
        return netconnected;
    }

    @Override
    public void setNetconnected(boolean netconnected) {
        this.netconnected = netconnected;
    }

    @Override
    public Callback getCallback() {
        return this.callback;
    }

    @Override
    public void run() {
        LogUtil.i(TAG,"进入下载状态");
        this.publishProgressSelf();
        running = true;
        suspend = false;
        RandomAccessFile out = null;
        InputStream inStream = null;
        try {
            // With no URL the status becomes 13 and the NotFoundException handler reports the
            // failure.
            if (app.getFileurl() == null) {
                LogUtil.i(TAG, "资源获取失败跳出");
                app.setAppstatus(13);
                throw new NotFoundException();
            }
            LogUtil.i(TAG, "获取到网络资源继续下载");
            File outpath = new File(outPath);
            if (!outpath.exists()) {
                outpath.mkdirs();
            }

            AppUtil.chmodPath("755", outpath.toString());

            path = getFilePath(outpath);
            File apkFile = new File(path);
            LogUtil.i(TAG, "得到本地APK文件为：" + apkFile);
            // The resume offset is the size of the file already on disk; for example, 307200 bytes
            // already saved makes the download start at byte 307200.
            int start = 0;
            if(apkFile.exists()){
                start = (int) apkFile.length();
            }
            LogUtil.i(TAG, "从" + start + "开始读取");
            //获取应用的实际文件大小，并校验当前记录的大小是否与之相同
            int appSize = 0;
            // A value of -1 from an unknown Content-Length sends the code to the appSize <= 0
            // branch, which throws an IOException handled as failure status 5.
            ServerMsg smsg = getAppSizeByUrl(app.getFileurl());
            appSize = smsg.apkSize;
            LogUtil.i(TAG, "文件当前大小：" + (app.getSize() * 1024L));
            LogUtil.i(TAG, "文件真实大小：" + appSize);
            // The size is kept in KB; for example, 2,048,000 bytes is stored as 2000, and only a
            // positive server length replaces it.
            if (app.getSize() != appSize / 1024L && appSize > 0) {
            	app.setSize(appSize / 1024L);
            }
            boolean hasSpace = AppUtil.hasFreeSpace(app.getSize(), HuanDownloadManager.mContext);
            if(!hasSpace) throw new OutOfSpaceException();
            app.setPaytime(smsg.time);

            this.appSaveOrUpdate();

            // If the local file is longer than the server length, no branch runs and the status
            // stays as it was.
            if (start < appSize) {
                /** 分段下载 */
                out = new RandomAccessFile(apkFile, "rwd");
                // The status only moves from 1 to 2 here, so statuses set in other ways are kept.
                inStream = this.getDownLoadFileIo(app.getFileurl(), start, appSize);
                if(app.getAppstatus()==1){
                	app.setAppstatus(2);
                }
                LogUtil.i(TAG, app.getAppid() + "被启动了" + app.getAppstatus());
                logDBAppState("开始下载...");
                appSaveOrUpdate();
                logDBAppState("进入下载状态后更新数据库...");
                publishProgressSelf();
                byte[] buffer = new byte[1024];
                int len = -1;
                this.publishProgress();
                // Seeking to start appends the new bytes directly after the existing partial
                // content.
                out.seek(start);
                while ((len = inStream.read(buffer)) != -1) {

                    // Cancel is checked before alive, so a cancelled job always ends with status 3
                    // and not 9.
                    if(cancel){
                        app.setAppstatus(3);
                        logDBAppState("取消下载...");
                        break;
                    }
                    if (!alive) {
                        app.setAppstatus(9);
                        logDBAppState("停止下载...");
                        break;
                    }

                    if (sysSuspend) {
                        synchronized (this) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The while(suspend) loop around wait() ignores wake-ups from sysRestart and
                    // spurious wake-ups until restart or cancel clears suspend.
                    if (this.suspend) {
                        app.setAppstatus(-1);
						this.appSaveOrUpdate();
                        LogUtil.i(TAG, app.getAppid() + "--------停止");
                        logDBAppState("暂停...");
                        synchronized (this) {
                            try {
                                publishProgressSelf();
                                while (suspend) {
                                    wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil.i(TAG, "网络状态为：" + isNetconnected());
                        // If the network is down after resuming, NetBreakException ends the
                        // attempt and the finally block waits for the network.
                        if(isNetconnected()){
                            LogUtil.i(TAG, app.getAppid() + "--------继续");
                            app.setAppstatus(2);
                            this.appSaveOrUpdate();
                            logDBAppState("继续...");
                            publishProgressSelf();
                        }else{
                            throw new NetBreakException();
                        }
                    }
                    // The bytes just read are written after any pause, so no chunk is lost; start
                    // always equals the number of bytes on disk.
                    app.setAppstatus(2);
                    out.write(buffer, 0, len);
                    start += len;
                    app.setDownloadSize(start);
                    // This only raises the sendMsg flag; posting the progress happens elsewhere.
                    this.publishProgress();
                }
            } else if (appSize <= 0) {
                throw new IOException("content length unavailable");
            } else if (start == appSize && app.getAppstatus() == 1) {
                app.setAppstatus(2);
            }
            
           // Status 3 is the cancel result: the shared download queue entry stays while a
           // non-default callback for this app is still registered with the manager.
           if (app.getAppstatus() == 3) {
                if (callback.tag().equalsIgnoreCase("default") || !HuanDownloadManager.getIns().hasCallback(app.getAppid())) {
                    AppManagerCacheQueue.downloadQueue.remove(app);//从下载队列中移除
                }

                apkFile.delete();

                tManager.queue.remove(app.getAppid());
	            App appS = appInfoManage.getAppDownload(app.getAppid());
	            if (appS != null) {
	                appInfoManage.removeAppDownload(app.getAppid());
	            }
                logDBAppState("处理...");
            } else if (app.getAppstatus() == 2) {
            	AppUtil.chmodPath("644", path);
                app.setAppstatus(6);
	            LogUtil.i(TAG,"安装,文件实际大小为："+appSize+",下载大小为："+start);
                logDBAppState("去安装...");
                AppInstallService.appInstall(path, app);
                AppReport.appReportToServer(app.getAppid(), "300", "100");
                this.appSaveOrUpdate();
            }

        } catch (NotFoundException e) {
            LogUtil.e(TAG, "无法获取网络资源");
            AppReport.appReportToServer(app.getAppid(), "300", "200");
        } catch (NetBreakException e) {
            LogUtil.e(TAG, "网络异常");
        } catch (OutOfSpaceException e) {
	        // Running out of space sets status 15 without reporting.
	        app.setAppstatus(15);
        } catch (Exception e) {
	    	// The record is saved before the status becomes 5, so the stored row keeps the earlier
	    	// status.
	    	this.appSaveOrUpdate();
            AppReport.appReportToServer(app.getAppid(), "300", "200");
            app.setAppstatus(5);
            LogUtil.e(TAG, "下载失败，"+e.getLocalizedMessage());
            LogUtil.i(TAG,app.getAppid()+"---------下载失败");
            e.printStackTrace();
        } finally {
            // Errors while closing are ignored so that the clean-up below still runs.
            try {
                if (out != null)
                    out.close();
                if (inStream != null)
                    inStream.close();
            } catch (Exception e2) {

            }
            // While offline, this thread sleeps in one-second steps and then start() creates a new
            // thread; finish is skipped, so the worker stays registered with the manager.
            if(!this.isNetconnected()){
                while (!this.isNetconnected()) {
                    SystemClock.sleep(1000);
                }
                this.start();
            }else{
                this.publishProgressSelf();
                logDBAppState("finish...");
                finish();
                LogUtil.i(TAG,app.getAppid()+"-------------下载完成");
            }
        }

    }
    private void logDBAppState(String str){
        // The store's own package is skipped because appSaveOrUpdate never stores it.
        if(!app.getApkpkgname().contains("com.lorvirel.appstore")){
            App temp = appInfoManage.getAppDownload(app.getAppid());
            if (null == temp) {
                LogUtil.i(TAG, "db app is null！");
            } else {
                LogUtil.i(TAG, app.getTitle() + " " + str + ",appState=" + temp.getAppstatus());
            }
        }
    }

    /** 获取本地APKZIP存放的路径 **/
    private String getFilePath(File outpath) {
        // For example, app id 123 in /data/dl gives /data/dl/temp_123.apk when openDecrypt is set
        // and /data/dl/123.apk otherwise.
        String appName = app.getAppid() + ".apk";
        LogUtil.i(TAG, "path=" + outpath.getAbsolutePath() + "/");
        String path = outpath.getAbsolutePath() + "/";
        if (AppMainActivity.openDecrypt) {
            path += "temp_" + appName;
        } else {
            path += appName;
        }
        LogUtil.i(TAG, "path=" + path);
        return path;
    }

    //自升级应用不操作数据库
    private void appSaveOrUpdate(){
    	// Inserts the record when none exists for the app id and updates it otherwise; the store's
    	// own package is never written.
    	if(app.getApkpkgname().contains("com.lorvirel.appstore")){
    		LogUtil.i(TAG,"自升级应用试图操作数据库被驳回");
    	}else{
			App temp = appInfoManage.getAppDownload(app.getAppid());
    		if(null == temp){
    	    	appInfoManage.saveAppDownload(app);
    	    }else{
    	    	appInfoManage.updateAppDownload(app);
    	    }
    	}
    }

    /** 获取应用的具体大小及时间戳***/
    private ServerMsg getAppSizeByUrl(String path) throws IOException{
    	// Sends a plain GET with a 5 s connect timeout and reads only the headers before
    	// disconnecting; getDate returns 0 when the Date header is missing.
    	ServerMsg smsg = new ServerMsg();
		int fileLength = 0 ;
		String time = "";
		LogUtil.i(TAG, "开始获取应用的真实文件大小");
		URL url = new URL(path);
		HttpURLConnection httpurlconnection = (HttpURLConnection) url
				.openConnection();
		httpurlconnection.setConnectTimeout(5 * 1000);
		httpurlconnection.connect();
		
		fileLength = httpurlconnection.getContentLength();
		SimpleDateFormat    sdf = new SimpleDateFormat("yyyy-MM-dd");
		time = sdf.format(httpurlconnection.getDate());
		
		httpurlconnection.disconnect();
		
		LogUtil.i(TAG, "获取应用的真实文件大小为：" + fileLength);
		smsg.apkSize = fileLength;
		smsg.time = time;
		return smsg;
		
	}

    /**
     * 获取文件流
     * @param path
     * @param startPostion
     * @param endPostion
     * @return
     * @throws IOException
     */
    private InputStream getDownLoadFileIo(String path, int startPostion, int endPostion)
            throws IOException {
        // HTTP ranges are inclusive, so an end of endPostion asks one byte past the file and the
        // server limits it to the real end; the caller closes the stream.
        LogUtil.i(TAG, "getDownLoadFileIo:startPostion=" + startPostion + ",endPostion=" + endPostion);
        URL url = new URL(path);
        HttpURLConnection httpurlconnection = (HttpURLConnection) url
                .openConnection();
        httpurlconnection.setConnectTimeout(30 * 1000);
        httpurlconnection.setReadTimeout(30 * 1000);
        httpurlconnection.setRequestMethod("GET");
        httpurlconnection.setRequestProperty("Charset", "UTF-8");
        httpurlconnection.setRequestProperty("Referer", url.toString());
        httpurlconnection.setRequestProperty("Range", "bytes=" + startPostion
                + "-" + endPostion);
        httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
        return httpurlconnection.getInputStream();
    }

    public void publishProgress() {
        sendMsg = true;
    }

    /**
     * The Runnable built by the callback runs on the callback's Handler thread; nothing is posted
     * while no callback is set.
     */
    public void publishProgressSelf() {
        if (callback != null) {

            callback.getHandler().post(callback.callback(app));
        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setSendMsg(boolean sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * Subclasses supply the Handler and the Runnable that publishProgressSelf posts; run compares
     * tag() with "default" on cancel.
     */
    public static abstract class Callback {

        /**
         * 获取handler
         *
         * @return Handler
         */
        public abstract Handler getHandler();

        /**
         * 回调方法
         *
         * @param app
         * @return Runnable
         */
        public abstract Runnable callback(App app);

        /**
         * 回调标记
         *
         * @return String
         */
        public String tag() {
            return "default";
        }

        protected App app;
    }

    /**
     * 分段文档下载异常
     */
    class NotFoundException extends Exception {
    }

    /**
     * 分段文档下载网络中断异常.
     */
    class NetBreakException extends Exception {
    }

    /**
     * 分段文档下载 空间不足异常.
     */
    class OutOfSpaceException extends Exception {
    }
    
    /**
     * Holds the Content-Length in bytes and the server Date formatted as yyyy-MM-dd, both from
     * getAppSizeByUrl.
     */
    private class ServerMsg{
    	int apkSize;
	    String time;
    }

}
