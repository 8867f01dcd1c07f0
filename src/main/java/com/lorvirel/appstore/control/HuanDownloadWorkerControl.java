package com.lorvirel.appstore.control;

import android.os.Handler;
import android.os.SystemClock;

import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.portal.AppReport;
import com.lorvirel.appstore.service.AppInstallService;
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

public class HuanDownloadWorkerControl implements Runnable {
    public static final String TAG = HuanDownloadWorkerControl.class.getSimpleName();
    private boolean alive = false;// 是否启动
    private boolean running = false;// 是否正在运行（是否是启动后准备状态）
    private volatile boolean suspend = false;// 是否暂停
    private boolean cancel = false;//是否取消
    private boolean sysSuspend = false;// 是否资源不可用，导致系统暂停
    private boolean sendMsg = false;
    private App app;// 下载对像
    private String outPath;// 保存文件路径
    private HuanDownloadManagerControl tManager;
    private String path;//得到本地APK文件路径
    private volatile boolean netconnected = true;//网络是否连接标志

    private Callback callback;

    public AppInfoManage appInfoManage;

    public HuanDownloadWorkerControl(String outPath, App app) {
        this.alive = true;
        this.outPath = outPath;
        this.app = app;
        this.tManager = HuanDownloadManagerControl.getIns();
    }

    public String getId() {
        return app.getAppid();
    }


    private void finish() {
        running = false;// 运行完成重置
        suspend = false;
        cancel=false;
        tManager.startQueue.remove(this);// 去除开始下载队列
        tManager.remove(this);// 从管理工作队列清除下载任务
        tManager.execute(false);// 检查工作队列并执行后续个体
        alive = false;
    }

    public void cancel() {
        app.setAppstatus(3);// 设置已取消状态
        publishProgressSelf();

        if (Integer.valueOf(1) == app.getIsUpdate()) {
            AppManagerCacheQueue.removeUpgrade(app.getAppid());
            AppManagerCacheQueue.upgradeListQueue.add(app);
        }
        AppManagerCacheQueue.downloadQueue.remove(app);
        tManager.queue.remove(app.getAppid());
        appInfoManage.removeAppDownload(app.getAppid());

        String path = getFilePath(new File(outPath));
        File apkFile = new File(path);
        if (apkFile != null) {
            if (apkFile.exists()) {
                apkFile.delete();//删除本地文件
            }
        }

        cancel = true;

        // 暂停中断
        if (suspend == true)
            synchronized (this) {
                suspend = false;
                notify();
            }
    }

    public void pause() {
        suspend = true;
        // 设置暂停
        app.setAppstatus(-1);
        publishProgressSelf();
    }

    public void sysPause() {
        sysSuspend = true;
    }

    public void start() {
        alive = true;
        cancel = false;
        app.setAppstatus(1);// 设置开始等待状态
        appSaveOrUpdate();
        new Thread(this).start();
    }

    public void restart() {
        app.setAppstatus(1);// 设置开始等待状态
        publishProgressSelf();
        synchronized (this) {
            suspend = false;
            notify();
        }
    }

    public void sysRestart() {
        synchronized (this) {
            sysSuspend = false;
            notify();
        }
    }

    class NotFoundException extends Exception {
    }

    class OutOfSpaceException extends Exception {
    }

    class NetBreakException extends Exception {
    }

    private class ServerMsg {
        public int apkSize;
        public String time;
    }

    public void clear() {
        File outFile = new File(outPath);
        if (outFile.exists()) {

            String path = getFilePath(outFile);
            File apkFile = new File(path);
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }
    }

    public void setAppInfoManage(AppInfoManage appInfoManage) {
        this.appInfoManage = appInfoManage;
    }

    public boolean isStart() {
        return alive;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPause() {
        return suspend;
    }

    public boolean isSysPause() {
        return sysSuspend;
    }

    public boolean isStop() {
        return !this.alive;
    }

    public App getApp() {
        return app;
    }


    public boolean isSendMsg() {
        return sendMsg;
    }

    public boolean isNetconnected() {
        return netconnected;
    }

    public void setNetconnected(boolean netconnected) {
        this.netconnected = netconnected;
    }

    public Callback getCallback() {
        return callback;
    }

    @Override
    public void run() {
        LogUtil.i(TAG, "------------------ 强制安装线程被启动 ------------------");
        RandomAccessFile savedFile = null;
        InputStream inStream = null;
        int downloadedSize = 0;
        running = true;
        suspend = false;
        LogUtil.i(TAG, "检验源文件是否有效...");
        try {
            if (app.getFileurl() == null) {
                LogUtil.e(TAG, "无效的文件，跳出下载！");
                app.setAppstatus(13);// 设置下载原因是无源文件
                throw new NotFoundException();
            }
            LogUtil.i(TAG, "源文件正常");
            File outFile = new File(outPath);
            if (!outFile.exists()) {
                //Start the download folder if there is no
                outFile.mkdirs();
            }

            AppUtil.chmodPath("755", outFile.toString());
            LogUtil.i(TAG, "已获取到最高权限");
            path = getFilePath(outFile);
            File apkFile = new File(path);

            LogUtil.i(TAG, "得到本地APK文件为：" + apkFile);

            // 得到已下载内容的大小
            if (apkFile.exists()) {
                downloadedSize = (int) apkFile.length();
            }
            LogUtil.i(TAG, "从" + downloadedSize + "开始读取");
            //Server Message.
            ServerMsg smsg = this.getAppSizeByUrl(app.getFileurl());//得到下载包真实大小/释放时间
            int downloadSize = smsg.apkSize;
            LogUtil.i(TAG, "文件当前大小：" + (app.getSize() * 1024L));
            LogUtil.i(TAG, "文件真实大小：" + downloadSize);

            if (app.getSize() != downloadSize / 1024L && downloadSize > 0) {
                app.setSize(downloadSize / 1024L);
            }

            //判断是否有足够的空间存储
            LogUtil.i(TAG, "判断是否有足够空间...");
            boolean hasFreeSpace = AppUtil.hasFreeSpace(app.getSize(), HuanDownloadManagerControl.mContext);
            if (!hasFreeSpace) {//如果没有足够存储空间下载，则取消任务
                LogUtil.e(TAG, "空间不足!");
                throw new OutOfSpaceException();
            }
            LogUtil.i(TAG, "还有丰富的剩余空间");

            if (app.getAppstatus() == 1) {
                app.setAppstatus(2);
            }
            app.setPaytime(smsg.time);
            appSaveOrUpdate();
            //获取APP文件状态
            if (app.getAppstatus() != 6
                    && !(downloadSize != 0 && downloadedSize >= downloadSize)) {//未下完时开启下载
                savedFile = new RandomAccessFile(apkFile, "rwd");
                inStream = this.getDownLoadFileIo(app.getFileurl(), downloadedSize, downloadSize);
                LogUtil.i(TAG, app.getAppid() + "准备下载，状态为：" + app.getAppstatus());
                logDBAppState("开始下载...");
                appSaveOrUpdate();
                logDBAppState("进入下载状态后更新数据库...");
                publishProgressSelf();
                publishProgress();

                savedFile.seek(downloadedSize);
                byte[] b = new byte[1024];
                int len;

                while ((len = inStream.read(b)) != -1) {
                    if (cancel) {
                        app.setAppstatus(3);// 取消设置值
                        logDBAppState("取消下载...");
                        break;
                    }
                    if (!alive) {
                        app.setAppstatus(9);// 停止设置值
                        logDBAppState("停止下载...");
                        break;
                    }
                    //判断资源状态
                    if (sysSuspend)
                        synchronized (this) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    //判断是否暂停,一直等待消息唤醒
                    if (suspend) {
                        app.setAppstatus(-1);
                        appSaveOrUpdate();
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
                        if (isNetconnected() == false) {
                            throw new NetBreakException();
                        }
                        LogUtil.i(TAG, app.getAppid() + "--------继续");
                        app.setAppstatus(2);
                        appSaveOrUpdate();
                        logDBAppState("继续...");
                        publishProgressSelf();
                    }
                    app.setAppstatus(2);
                    savedFile.write(b, 0, len);
                    downloadedSize += len;
                    app.setDownloadSize(downloadedSize);
                    LogUtil.i(TAG, app.getTitle() + "下载进度为：" + downloadedSize + "/" + downloadSize);
                    publishProgress();
                }
            }
            LogUtil.i(TAG, "app 的状态是---" + app.getAppstatus());
            if (app.getAppstatus() == 3) {//取消下载时处理
                if (callback.tag().equalsIgnoreCase("default") || !HuanDownloadManagerControl.getIns().hasCallback(app.getAppid())) {
                    AppManagerCacheQueue.downloadQueue.remove(app);
                }
                apkFile.delete();
                tManager.queue.remove(app.getAppid());
                App dbApp = appInfoManage.getAppDownload(app.getAppid());
                if (dbApp != null) {
                    //存在应用该应用下载中，则删除
                    appInfoManage.removeAppDownload(app.getAppid());
                }
                logDBAppState("取消下载处理...");
            } else if (app.getAppstatus() == 2
                    || app.getAppstatus() == 6) {//下载完成时处理
                LogUtil.i(TAG, "准备安装，alive=" + alive);
                AppUtil.chmodPath("644", path);
                //强制安装
                app.setAppstatus(6);

                LogUtil.i(TAG, "安装,文件实际大小为：" + downloadSize + ",下载大小为：" + downloadedSize);
                AppInstallService.appInstall(path, app);
                LogUtil.i(TAG, "静默安装强制下载成功,执行安装");
                logDBAppState("去安装...");

                // 提交下载完成反馈给服务器
                AppReport.appReportToServer(app.getAppid(), "300", "100");
                appSaveOrUpdate();
            }

        } catch (NotFoundException e) {//找不到源文件
            LogUtil.e(TAG, "无法获取网络资源");
            AppReport.appReportToServer(app.getAppid(), "300", "200");
        } catch (NetBreakException e) {//网络异常
            LogUtil.e(TAG, "网络异常");
        } catch (OutOfSpaceException e) {//空间不足
            app.setAppstatus(15);// 设置空间不足状态
        } catch (Exception e) {
            appSaveOrUpdate();
            // 提交下载失败反馈给服务器
            AppReport.appReportToServer(app.getAppid(), "300", "200");
            app.setAppstatus(5);

            LogUtil.e(TAG, "下载失败，" + e.getLocalizedMessage());

            LogUtil.i(TAG, app.getAppid() + "---------下载失败");
            e.printStackTrace();
        } finally {
            try {
                if (savedFile != null) {
                    savedFile.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception ex) {
            }
            if (isNetconnected() == false) {
                // 网络断开时重新启动下载
                while (!isNetconnected()) {
                    SystemClock.sleep(1000);
                }
                start();
                return;
            } else {
                publishProgressSelf();
                logDBAppState("finish...");
            }
            finish();
            LogUtil.i(TAG, app.getAppid() + "-------------下载完成");
        }
    }

    private void logDBAppState(String tag) {
        if (!app.getApkpkgname().contains("com.lorvirel.appstore")) {
            if (appInfoManage == null) {
                LogUtil.e(TAG, "appInfoManage is null .....");
            } else {
                App dbApp = appInfoManage.getAppDownload(app.getAppid());
                if (dbApp == null) {
                    LogUtil.i(TAG, tag + " db app is null！");
                } else {
                    LogUtil.i(TAG, app.getTitle() + " " + tag + ",appState=" + dbApp.getAppstatus());
                }
            }
        }
    }

    public void publishProgress() {
    }

    public void publishProgressSelf() {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract static class Callback {
        protected App app;

        public String tag() {
            return "default";
        }

        public abstract Runnable callback(App app);

        public abstract Handler getHandler();
    }

    public void setSendMsg(boolean sendMsg) {
        this.sendMsg = sendMsg;
    }

    public void kill() {
        cancel = true;
        LogUtil.i(TAG, "control hope kill me!");
    }

    private String getFilePath(File outFile) {
        String apkname = app.getAppid() + ".apk";

        String path = outFile.getAbsolutePath() + "/";

        LogUtil.i(TAG, "path=" + path);

        if (AppMainActivity.openDecrypt) {
            path = path + "temp_" + apkname;
        } else {
            path = path + apkname;
        }
        LogUtil.i(TAG, "path=" + path);
        return path;
    }

    /**
     * 更新下载表
     */
    private void appSaveOrUpdate() {
        if (app.getApkpkgname().contains("com.lorvirel.appstore")) {
            LogUtil.i(TAG, "自升级应用试图操作数据库被驳回");
        } else {
            if (appInfoManage != null) {
                App temp = appInfoManage.getAppControl(app.getAppid());
                if (temp == null) {
                    appInfoManage.saveAppControl(app);
                } else {
                    appInfoManage.updateAppControl(app);
                }
            }
        }
    }

    /**
     * 获取文件真实大小及服务器日期
     *
     * @throws IOException
     */
    private ServerMsg getAppSizeByUrl(String fileUrl) throws IOException {
        ServerMsg smsg = new ServerMsg();
        LogUtil.i(TAG, "开始获取应用的真实文件大小");
        URL url = new URL(fileUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.connect();
        int length = conn.getContentLength();
        String time = new SimpleDateFormat("yyyy-MM-dd").format(conn.getDate());
        conn.disconnect();
        LogUtil.i(TAG, "获取应用的真实文件大小为：" + length);
        smsg.apkSize = length;
        smsg.time = time;
        return smsg;
    }

    /**
     * 根据URL得到输入流
     *
     * @throws IOException
     */
    private InputStream getDownLoadFileIo(String path, int startPostion, int endPostion)
            throws IOException {
        LogUtil.i(TAG, "getDownLoadFileIo" + ":startPostion=" + startPostion + ",endPostion=" + endPostion);
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Referer", url.toString());
        conn.setRequestProperty("Range", "bytes=" + startPostion + "-" + endPostion);
        conn.setRequestProperty(
                "Connection",
                "Keep-Alive"
        );
        return conn.getInputStream();
    }

}
