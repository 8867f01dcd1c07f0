/*
 * Schedules app downloads: every App gets one worker, kept by id in queue, of which at most max
 * run in startQueue while the rest sit in waitQueue. add admits a worker when the user asked or a
 * slot is free, pausing a running one to make room; pause and remove free slots, and execute fills
 * them from the head of waitQueue. A thread started by the constructor polls the running workers
 * every 2 seconds and posts their pending callbacks to the UI handler. The singleton from init or
 * getIns needs init with a non-null Context before download, because only init sets appInfoManage,
 * which appSaveOrUpdate uses.
 */
package com.lorvirel.appstore.service;

import android.content.Context;
import android.os.SystemClock;

import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.util.AppUtil;
import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * use for downloading a bunch of files
 * 
 * at the same time, up to two files will start to download. 
 * exceeding files will be into waitQueue
 *
 */
public class HuanDownloadManager {
	
	public static final String TAG = "HuanDownloadManager";
	//数据商店自更新应用的包名
	public static final String AUTO_UPGRADE_PACKAGE_NAME = "com.lorvirel.appstore";
	/**
	 * Keeps the polling thread looping; destory sets it false, so the thread ends after its
	 * current 2 second sleep.
	 */
	private boolean alive = false;
	//maximum number of simultaneous downloads
	private int max = 2;
	
	//	start download queue
	public List<T> startQueue = new CopyOnWriteArrayList<T>();
	//	wait download queue
	public List<T> waitQueue = new LinkedList<T>();
	
	//安装中的队列,包括安装、卸载和解密
	public List<App> installingQueue = new ArrayList<App>();
	
	//total download queue
	public HashMap<String, T> queue = new HashMap<String, T>();
	
	/**
	 * Set by init and set to null by destory.
	 */
	public static Context mContext;
	
	//应用安装失败，记录重新安装的记录，成功后就清除记录，避免重启安装不成功还重复安装
	private HashMap<String, Integer> installedManager = new HashMap<String, Integer>();
	
	/**
	 * Handed to every new worker and used by appSaveOrUpdate to persist download records.
	 */
	private AppInfoManage appInfoManage; //全量应用信息Manage
	
	private static HuanDownloadManager tManager = null;
	
	public final static int MAX_INSTALLED_COUNT = 3;

	/**
	 * The manager drives workers only through this interface, except register, both disregister
	 * methods and hasCallback, which cast to HuanDownloadWorker.
	 */
	public static interface T {
		
		void pause();
		
		void sysPause();
		
		void start();
		
		void sysRestart();
		
		void restart();
		
		void cancel();
		
		void clear();
		
		boolean isPause();
		
		boolean isSysPause();
		
		boolean isRunning();
		
		boolean isStart();
		
		boolean isStop();
		
		App getApp();
		
		String getId();
		
		void setNetconnected(boolean connected);
		
		HuanDownloadWorker.Callback getCallback();
		
		boolean isSendMsg();
		
		void setSendMsg(boolean isSendMsg);
		
		void setAppInfoManage(AppInfoManage manage);
		
		//删除临时文件
		public void removeTempFile();
		
	}

	/**
	 * Only workers in startQueue are polled, so a waiting worker's flagged message is not sent
	 * until it starts or until reload sends it directly. Iterating the CopyOnWriteArrayList works
	 * on a snapshot, so other threads can change startQueue meanwhile.
	 */
	Runnable sendMsgHandler = new Runnable() {

		@Override
		public void run() {
			while (alive) {
				for (final T t : startQueue) {
					sendMsg(t);
				}
				SystemClock.sleep(2000);
			}
		}
	};
	
	private Thread sendMsgThread = null;
	
	private HuanDownloadManager() {
		alive = true;
		sendMsgThread = new Thread(sendMsgHandler);
		sendMsgThread.start();
		
	}

	/**
	 * The flag is cleared even when no callback is bound, so an update raised with no listener is
	 * dropped rather than kept for later.
	 */
	private void sendMsg(T t) {
		if (t.isSendMsg()) {
			if (t.getCallback() != null) {
				t.getCallback().getHandler().post(t.getCallback().callback(t.getApp()));
			}
			t.setSendMsg(false);
			
		}
	}

	/**
	 * Status -1 registers the worker and lists the app in the cache without scheduling it; any
	 * other status goes through add.
	 */
	public void load(App app,boolean isUserOperation) {
		T t = new HuanDownloadWorker(AppUtil.getDownloadDesDir(), app);
		t.setAppInfoManage(appInfoManage);
		if(app.getAppstatus() == -1){
			queue.put(app.getAppid(), t);
			AppManagerCacheQueue.removeDownload(app.getAppid());
			AppManagerCacheQueue.downloadQueue.add(app);
		}else{
			add(t,isUserOperation);
		}
	}

	public void reload(App app, boolean isUserOperation) {
		LogUtil.i(TAG, "reload, app.getState="+app.getAppstatus());
		// Reuses the existing worker when the id is known, so progress and callback stay with it.
		if (app.getAppstatus() != -1) {
			T t = null;
			if (queue.containsKey(app.getAppid())) {
				t = queue.get(app.getAppid());
			} else {
				t = (T) new HuanDownloadWorker(AppUtil.getDownloadDesDir(), app);
				t.setAppInfoManage(appInfoManage);
			}
			//默认将状态设置为等待下载
			t.getApp().setAppstatus(1);
			add(t,isUserOperation);
			t.setSendMsg(true);
			sendMsg(t);
		}
	}

	public void download(App app,boolean isUserOperation) {
			T t = null;
			if (queue.containsKey(app.getAppid())) {
				t = queue.get(app.getAppid());
			
			} else {
				// Only a new worker gets the waiting status and a stored record; an existing one
				// keeps its status.
				app.setAppstatus(1);
				t = (T) new HuanDownloadWorker(AppUtil.getDownloadDesDir(), app);
				t.setAppInfoManage(appInfoManage);
				appSaveOrUpdate(app);
			}
			add(t,isUserOperation);
	}

	public void add(T t,boolean isUserOperation) {
		// A worker already running is left alone, and a null from restart with an unknown id does
		// nothing.
		if (t == null || startQueue.contains(t))
			return;

		// Removing it first keeps a worker from being listed in both queues.
		if (waitQueue.contains(t)) {
			waitQueue.remove(t);
		}
		queue.put(t.getId(), t);
		// The self-upgrade package is kept out of the cached download list.
		if(!AppManagerCacheQueue.downloadQueue.contains(t.getApp())
				&& !t.getApp().getApkpkgname().contains(AUTO_UPGRADE_PACKAGE_NAME)){
			AppManagerCacheQueue.removeDownload(t.getApp().getAppid());
			AppManagerCacheQueue.downloadQueue.add(t.getApp());
		}
		// With max 2 and two running, a user click pauses one running worker, moves it to
		// waitQueue and starts the new one; a call from execute with isUserOperation false would
		// queue it instead.
		if((isUserOperation
				|| startQueue.size() < max)){ //用户点击下载或启动队列的数量小于线程最大限制数
			if (startQueue.size() >= max) {
				T wantToStopT = findFirstFromStartQueue();
			
				if (wantToStopT != null)
					wantToStopT.pause();
				waitQueue.add(wantToStopT);
			}
			// A worker that is still running, for example one just paused, is restarted rather
			// than started again.
			if (!t.isRunning()){
				t.start();
			}else{
				t.restart();
			}
			startQueue.add(t);
			LogUtil.i(TAG, startQueue.size() + "<<<<<<<<<<<<<<<");
		}else{ //否则加入等待下载队列
			waitQueue.add(t);
		}
		
	}
	
	/**
	 * 暂停
	 * 
	 * @param appid
	 */
	public void pause(String appid) {
		// Requeues the paused worker at the tail and lets execute fill the freed slot.
		T t = queue.get(appid);
		if (t != null) {
			t.pause();
			startQueue.remove(t);
			waitQueue.add(t);
			execute(true);
		}
	}
	/**
	 * Unlike pause, the worker is not put back into waitQueue, so execute will never resume it.
	 */
	public void pauseActive(String appid) {
		T t = queue.get(appid);
		if (t != null) {
			t.pause();
			startQueue.remove(t);
			execute(true);
		}
	}

	/**
	 * 重新开始
	 * 
	 * @param appid
	 */
	public void restart(String appid) {
		T t = queue.get(appid);
		add(t,true);
	}

	/**
	 * 停止
	 * 
	 * @param appid
	 */
	public void stop(String appid) {
		T t = queue.get(appid);
		if (t != null) {
			t.cancel();
			// The worker stays in queue unless its app status is 8, so has and get still find it
			// after a stop.
			remove(t);
		}
	}

	/**
	 * 清除
	 * 
	 * @param appid
	 */
	public void clear(String appid) {
		T t = queue.get(appid);
		if(t != null){
			t.clear();
		}
	}

	public synchronized void remove(T t) {
		startQueue.remove(t);
		waitQueue.remove(t);
		if(t.getApp().getAppstatus() == 8){
			queue.remove(t.getId());
		}
	}

	public synchronized void execute(boolean isUserOperation) {
		T wantToStartT = null;
		//自升级应用被移到队尾，计数以免只剩它们时无限循环
		int skipped = 0;
		// The loop runs until no slot is free, or until only skipped items are left. Example:
		// waitQueue holds just the self-upgrade worker; it is moved to the tail, skipped becomes
		// 1, and the loop ends.
		while (waitQueue.size() > skipped && startQueue.size() != max) { //如果长度等于了线程最大数，就不再加入启动队列中了
			wantToStartT = findFirstFromWaitQueue();
			if (wantToStartT != null){
				// The self-upgrade app is never started from here; it is rotated to the tail so
				// other waiting apps can go first.
				if(wantToStartT.getApp().getApkpkgname().contains(AUTO_UPGRADE_PACKAGE_NAME)){ //这里本来自升级是不加入启动队列，用户视图里添加的
					LogUtil.i(TAG, "该应用数据商店自升级应用");
					waitQueue.remove(wantToStartT);
					waitQueue.add(wantToStartT);
					skipped++;
				}else{
					add(wantToStartT,isUserOperation);
				}
			}
		}

		if(tManager != null) {
			LogUtil.i(TAG, "启动队列" + tManager.startQueue.size());
			LogUtil.i(TAG, "===========================");
			LogUtil.i(TAG, "等待队列" + tManager.waitQueue.size());
			LogUtil.i(TAG, "queue.size()=" + queue.size());
		}
	}

	/**
	 * Removes and returns the worker to evict: the self-upgrade worker if one is running, else the
	 * oldest in startQueue, else null.
	 */
	private T findFirstFromStartQueue() {
		T wantToStopT = null;
		boolean isExist = false;
		for(T t : startQueue){
			if(t.getApp().getApkpkgname().contains(AUTO_UPGRADE_PACKAGE_NAME)){
				isExist = true;
				wantToStopT = t;
				break;
			}
		}
		if(!isExist){
			wantToStopT = startQueue.size() > 0 ?  startQueue.remove(0): null;
		} else {
			startQueue.remove(wantToStopT);
		}
		return wantToStopT;
	}

	@SuppressWarnings("unused")
	private T findLastFromStartQueue() {
		return startQueue.size() > 0 ? startQueue.remove(startQueue.size() - 1)
				: null;
	}

	private T findFirstFromWaitQueue() {
		// Takes from the head, so waiting workers start in the order they were queued.
		return waitQueue.size() > 0 ? waitQueue.remove(0) : null;
	}

	@SuppressWarnings("unused")
	private T findLastFromWaitQueue() {
		return waitQueue.size() > 0 ? waitQueue.remove(waitQueue.size() - 1)
				: null;
	}

	/**
	 * 绑定监听回调
	 * 
	 * @param appid
	 * @param callback
	 */
	public void register(String appid, HuanDownloadWorker.Callback callback) {
			HuanDownloadWorker worker = (HuanDownloadWorker) queue.get(appid);
			if (worker != null) {
				worker.setCallback(callback);
				// Pushes the current state at once, so a newly bound listener need not wait for
				// the next update.
				worker.publishProgressSelf();
			}
	}

	/**
	 * 取消绑定
	 * 
	 * @param appid
	 */
	public void disregister(String appid) {
			HuanDownloadWorker worker = (HuanDownloadWorker) queue.get(appid);
			if (worker != null) {
				worker.setCallback(null);
			}
	}

	/**
	 * 取消绑定全部
	 */
	public void disregister() {
			for (T t : queue.values()) {
				HuanDownloadWorker worker = (HuanDownloadWorker) t;
				worker.setCallback(null);
			}

	}
	/**
	 * 是否注册了回调
	 * @param appid
	 * @return
	 */
	public boolean hasCallback(String appid) {
		HuanDownloadWorker worker = (HuanDownloadWorker) queue.get(appid);
		return worker != null && worker.getCallback() != null;
	}
	/**
	 * 是否在启动队列中
	 * @param appid
	 * @return
	 */
	public boolean isInStartQueue(String appid) {
		boolean isInStartQueue = false;
		for (T t : startQueue) {
			// The reference test also matches when both ids are null; equals covers equal strings
			// that are separate objects.
			if (appid == t.getApp().getAppid()
					|| (appid != null && appid.equals(t.getApp().getAppid()))) {
				isInStartQueue = true;
				return isInStartQueue;
			}
		}
		return isInStartQueue;
	}
	/**
	 * 是否在等待队列中
	 * @param appid
	 * @return
	 */
	public boolean isInWaitQueue(String appid) {
		boolean isInWaitQueue = false;
		for (T t : waitQueue) {
			if (appid == t.getApp().getAppid()
					|| (appid != null && appid.equals(t.getApp().getAppid()))) {
				isInWaitQueue = true;
				return isInWaitQueue;
			}
		}
		return isInWaitQueue;
	}
	/**
	 * 是否下载过
	 * @param appid
	 * @return
	 */
	public boolean has(String appid) {
		return queue.containsKey(appid);
	}

	/**
	 * 获取一个元素
	 * @param appid
	 * @return
	 */
	public T get(String appid) {
		return (T) queue.get(appid);
	}
	/**
	 * 设置网络连接状态
	 * @param netconnected
	 */
	public void setNetConnected(boolean netconnected) {
		for (T t : queue.values()) {
			LogUtil.i(TAG, "setNetConnected:T.isPause="+t.isPause()+","+netconnected);
			if(netconnected){
				// On reconnect, workers the user paused are skipped so they stay paused; a
				// disconnect reaches every worker.
				if(!t.isPause()){
					t.setNetconnected(netconnected);
				}
			}else{
				t.setNetconnected(netconnected);
			}
		}
	}
	
	public void sysContinue() {
	}
	
	public void destory() {
		// Clearing tManager makes the next getIns build a new manager and a new polling thread;
		// workers in the old queues are not stopped here.
		alive = false;
		tManager = null;
		
		AppManagerCacheQueue.clear();//清除缓存数据
		mContext = null;
	}
	
	public static void init(Context context) {
		if (null == tManager) {
			tManager = new HuanDownloadManager();
		}
		// A null context keeps the manager but leaves appInfoManage unchanged.
		if(null != context){
			tManager.appInfoManage = new AppInfoManageImpl(context);
		}
		mContext = context;
	}

	public static HuanDownloadManager getIns() {
		if (null == tManager) {
			tManager = new HuanDownloadManager();
		}
		return tManager;
	}

	/**
	 * 应用安装失败后重新安装
	 */
	public void installed(String packageName) {
		int count = getInstalledCount(packageName);
		// Counts attempts per package: a first call stores 1, a second stores 2, until
		// clearInstalled drops the entry.
		installedManager.put(packageName, count+1);
		LogUtil.i(TAG, "解密失败重新安装");
	}

	/**
	 * 获取应用安装次数
	 * @param packageName
	 * @return
	 */
	public int getInstalledCount(String packageName) {
		Integer reInstall = installedManager.get(packageName);
		if(reInstall == null){
			reInstall = 0;
		}
		return reInstall;
	}
	/**
	 * 安装成功或超时后取消记录
	 * @param packageName
	 */
	public void clearInstalled(String packageName) {
		installedManager.remove(packageName);
		LogUtil.i(TAG, "安装成功或超时后取消记录");
	}
	
	private void appSaveOrUpdate(App app){
		// Looks up the stored record by app id, inserts it when missing and updates it otherwise;
		// the self-upgrade package is never stored.
		if(!app.getApkpkgname().contains(AUTO_UPGRADE_PACKAGE_NAME)){ //数据商店自更新应用不算到下载应用队列
			App appInfoNew = appInfoManage.getAppDownload(app.getAppid());
			if (appInfoNew == null) {
				appInfoManage.saveAppDownload(app);
			} else {
				appInfoManage.updateAppDownload(app);
			}
		}
	}
	
}
