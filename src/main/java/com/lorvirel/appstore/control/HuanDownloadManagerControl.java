/*
 * Schedules download workers for apps as a process-wide singleton. At most max workers run in
 * startQueue, the rest wait in waitQueue, and queue maps each app id to its known worker. load,
 * reload and download build or reuse a worker and pass it to add, which also mirrors the app into
 * AppManagerCacheQueue.downloadQueue. pause, pauseActive and stop take workers out, and execute
 * promotes waiting ones. Apps whose package name contains the store's own package are evicted
 * first and are never promoted by execute. init should run before scheduling so appInfoManage is
 * set, and sendMsgHandler polls running workers every two seconds to post progress callbacks.
 */
package com.lorvirel.appstore.control;

import android.content.Context;
import android.os.SystemClock;

import com.lorvirel.appstore.cache.AppManagerCacheQueue;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.manage.impl.AppInfoManageImpl;
import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HuanDownloadManagerControl {
	private static final String DOWNLOAD_PATH = "/data/data/com.lorvirel.appstore/appcontroldownloads/";
	public static final String TAG = "HuanDownloadManagerControl";
	public static final String AUTO_UPGRADE_PACKAGE_NAME = "com.lorvirel.appstore";
	public static final int MAX_INSTALLED_COUNT = 3;
	private boolean alive = false;
	private static HuanDownloadManagerControl tManager;
	/**
	 * Upper bound on running workers; add and execute compare startQueue's size against it.
	 */
	private int max = 2;
	/**
	 * Running workers in start order; findFirstFromStartQueue evicts from the head.
	 */
	public List<HuanDownloadWorkerControl> startQueue = new LinkedList<HuanDownloadWorkerControl>();
	public List<HuanDownloadWorkerControl> waitQueue = new LinkedList<HuanDownloadWorkerControl>();
	public List<App> installingQueue = new ArrayList<App>();
	/**
	 * Every known worker by app id, including ones in neither list, such as those loaded with
	 * status -1 or paused through pauseActive.
	 */
	public HashMap<String, HuanDownloadWorkerControl> queue = new HashMap<String, HuanDownloadWorkerControl>();
	/**
	 * Per-app install attempt counts, starting from zero for unknown ids.
	 */
	private HashMap<String, Integer> installedManager = new HashMap<String, Integer>();
	private Thread sendMsgThread;
	public static Context mContext ;
	private AppInfoManage appInfoManage;

	private HuanDownloadManagerControl() {
		this.alive = true;
	}

	/**
	 * Status -1 only registers the worker and its app entry without scheduling it. Calling
	 * removeDownload before adding keeps a single downloadQueue entry per app id.
	 */
	public void load(App app, boolean active) {
		HuanDownloadWorkerControl T = new HuanDownloadWorkerControl(
				DOWNLOAD_PATH, app);
		T.setAppInfoManage(appInfoManage);
		if (app.getAppstatus() == -1) {
			queue.put(app.getAppid(), T);		
			AppManagerCacheQueue.removeDownload(app.getAppid());
			AppManagerCacheQueue.downloadQueue.add(app);
		} else {
			add(T, active);
		}

	}

	/**
	 * Skips status -1 and reuses a registered worker if one exists. It forces status 1, schedules
	 * the worker, then sets the send flag so sendMsg posts one update at once.
	 */
	public void reload(App app, boolean active) {
		LogUtil.i(TAG, "reload, app.getState=" + app.getAppstatus());
		if (app.getAppstatus() == -1) {
			return;
		}
		HuanDownloadWorkerControl T = null;
		if (queue.containsKey(app.getAppid())) {
			T = queue.get(app.getAppid());
		} else {
			T = new HuanDownloadWorkerControl(DOWNLOAD_PATH, app);
			T.setAppInfoManage(appInfoManage);
		}
		T.getApp().setAppstatus(1);
		add(T, active);
		T.setSendMsg(true);
		sendMsg(T);
	}

	/**
	 * A new worker gets status 1 and its app record is saved or updated. An existing worker is
	 * rescheduled with its state unchanged.
	 */
	public void download(App app, boolean active) {
		HuanDownloadWorkerControl T = null;
		if (queue.containsKey(app.getAppid())) {
			T = queue.get(app.getAppid());	
		} else {
			app.setAppstatus(1);
			T = new HuanDownloadWorkerControl(DOWNLOAD_PATH,
					app);
			T.setAppInfoManage(appInfoManage);
			appSaveOrUpdate(app);
		}
		add(T, active);

	}

	/**
	 * A running worker is ignored, and a waiting one is first pulled out of waitQueue so it never
	 * sits in both lists. Example with max 2: startQueue [A,B] and a passive add of C puts C in
	 * waitQueue. An active add instead pauses A, or an upgrade worker if one is running, and
	 * leaves [B,C].
	 */
	public void add(HuanDownloadWorkerControl T, boolean active) {
		if (T == null)
			return;
		if (startQueue.contains(T)) {
			return;
		}
		if (waitQueue.contains(T)) {
			waitQueue.remove(T);
		}
		queue.put(T.getId(), T);
		if (!AppManagerCacheQueue.downloadQueue.contains(T.getApp())) {
			AppManagerCacheQueue.removeDownload(T.getApp().getAppid());
			AppManagerCacheQueue.downloadQueue.add(T.getApp());
		}
		if (!active && startQueue.size() >= max) {
			waitQueue.add(T);
		} else {
			if (startQueue.size() >= max) {
				HuanDownloadWorkerControl X = findFirstFromStartQueue();
				if (X != null)
					X.pause();
				waitQueue.add(X);
			}
			// A worker that has not started is started; otherwise restart is used.
			if (!T.isRunning()) {
				T.start();
			} else {
				T.restart();
			}
			startQueue.add(T);
			LogUtil.i(TAG, startQueue.size() + "<<<<<<<<<<<<<<<");
		}
	}

	/**
	 * The paused worker goes to the tail of waitQueue. execute then fills the freed slot from the
	 * head.
	 */
	public void pause(String appid) {
		HuanDownloadWorkerControl T = queue.get(appid);
		if (T != null) {
			T.pause();
			startQueue.remove(T);
			waitQueue.add(T);
			execute(true);
		}
	}

	/**
	 * Unlike pause, the worker stays out of waitQueue, so execute will not restart it; restart can
	 * resume it by id.
	 */
	public void pauseActive(String appid) {
		HuanDownloadWorkerControl T = queue.get(appid);
		if (T != null) {
			T.pause();
			startQueue.remove(T);
			execute(true);
		}
	}

	/**
	 * An unknown id yields null, which add ignores.
	 */
	public void restart(String appid) {
		HuanDownloadWorkerControl T = queue.get(appid);
		add(T, true);
	}

	public void stop(String appid) {
		HuanDownloadWorkerControl T = queue.get(appid);
		if (T != null) {
			T.cancel();
			remove(T);
		}

	}

	public void clear(String appid) {
		HuanDownloadWorkerControl T = queue.get(appid);
		if (T != null) {
			T.clear();
		}
	}

	/**
	 * The id stays in queue unless the app's status is 8 at this moment.
	 */
	public synchronized void remove(HuanDownloadWorkerControl T) {
		startQueue.remove(T);
		waitQueue.remove(T);
		if (T.getApp().getAppstatus() == 8) {
			queue.remove(T.getId());
		}
		
	}

	public synchronized void execute(boolean active) {
		// Each pass takes the head of waitQueue, until startQueue holds max workers or only the
		// store's own upgrades, counted in skipped, are left waiting.
		int skipped = 0;
		// Example with max 2, startQueue [A] and waitQueue [U,C], where U is an upgrade: U moves
		// to the tail and skipped becomes 1. C is then added and the loop stops because startQueue
		// is full.
		while (waitQueue.size() > skipped && startQueue.size() != max) {
			HuanDownloadWorkerControl T = findFirstFromWaitQueue();
			if (T != null) {
				// The store's own upgrade is moved to the end of the wait queue instead of being started
				if (T.getApp().getApkpkgname().contains(AUTO_UPGRADE_PACKAGE_NAME)) {
					LogUtil.i(TAG, "该应用数据商店自升级应用");
					waitQueue.remove(T);
					waitQueue.add(T);
					skipped++;
					continue;
				}
				// The loop only runs while startQueue is below max, so this add never pauses a
				// running worker.
				add(T, active);
			}
		}
		LogUtil.i(TAG, "下载数量" + queue.size());
		LogUtil.i(TAG, "启动队列" + startQueue.size());
		LogUtil.i(TAG, "===========================");
		LogUtil.i(TAG, "等待队列" + waitQueue.size());
	}

	// Prefers the store's own upgrade download; otherwise takes the head of the start queue
	private HuanDownloadWorkerControl findFirstFromStartQueue() {
		HuanDownloadWorkerControl T = null;
		boolean has = false;
		for (HuanDownloadWorkerControl t : startQueue) {
			if (t.getApp().getApkpkgname().contains(AUTO_UPGRADE_PACKAGE_NAME)) {
				has = true;
				T = t;
				// Removing inside the for-each is followed at once by break, so the iterator is
				// never advanced after the change.
				startQueue.remove(t);
				break;
			}
		}

		if (!has) {
			T = startQueue.size() > 0 ? startQueue.remove(0) : null;

		}
		return T;
	}

	private HuanDownloadWorkerControl findLastFromStartQueue() {
		return startQueue.size() > 0 ? startQueue.remove(startQueue.size() - 1)
				: null;
	}

	private HuanDownloadWorkerControl findFirstFromWaitQueue() {
		return waitQueue.size() > 0 ? waitQueue.remove(0) : null;
	}

	private HuanDownloadWorkerControl findLastFromWaitQueue() {
		return waitQueue.size() > 0 ? waitQueue.remove(waitQueue.size() - 1)
				: null;
	}

	/**
	 * Attaches the callback and pushes the worker's current progress to it right away.
	 */
	public void register(String appid, HuanDownloadWorkerControl.Callback callback) {
		HuanDownloadWorkerControl T = queue.get(appid);
		if (T != null) {
			T.setCallback(callback);
			T.publishProgressSelf();
		}
	}

	public void disregister(String appid) {
		HuanDownloadWorkerControl T = queue.get(appid);
		if (T != null) {
			T.setCallback(null);
		}
	}

	public void disregister() {
		for (HuanDownloadWorkerControl T : queue.values()) {
			T.setCallback(null);
		}
	}

	public boolean hasCallback(String appid) {
		HuanDownloadWorkerControl T = queue.get(appid);
		return T != null && T.getCallback() != null;
	}

	public boolean isInStartQueue(String appid) {
		for (HuanDownloadWorkerControl T : startQueue) {
			// A null-aware comparison, so a null appid matches workers whose app id is null.
			if (appid == null ? T.getApp().getAppid() == null : appid.equals(T.getApp().getAppid()))
				return true;
		}
		return false;
	}

	public boolean isInWaitQueue(String appid) {
		for (HuanDownloadWorkerControl T : waitQueue) {
			if (appid == null ? T.getApp().getAppid() == null : appid.equals(T.getApp().getAppid()))
				return true;
		}
		return false;
	}

	public boolean has(String appid) {
		return queue.containsKey(appid);
	}

	public HuanDownloadWorkerControl get(String appid) {
		return queue.get(appid);
	}

	public void setNetConnected(boolean connected) {
		for (HuanDownloadWorkerControl T : queue.values()) {
			LogUtil.i(TAG, "setNetConnected:T.isPause=" + T.isPause() + ","
					+ connected);
			// On reconnect, workers the user paused are left untouched; on disconnect, every
			// worker is told.
			if (connected) {
				if (!T.isPause()) {
					T.setNetconnected(connected);
				}
			} else {
				T.setNetconnected(connected);
			}
		}
	}

	/**
	 * Clearing alive ends the sendMsgHandler loop after its current pass. Dropping tManager makes
	 * the next getIns build a fresh manager with no appInfoManage.
	 */
	public void destory() {
		for (HuanDownloadWorkerControl T : queue.values()) {
			T.kill();
		}
		for (HuanDownloadWorkerControl T : startQueue) {
			T.kill();
		}
		for (HuanDownloadWorkerControl T : waitQueue) {
			T.kill();
		}
		this.alive = false;
		tManager = null;
		AppManagerCacheQueue.clear();
		mContext = null;
	}

	/**
	 * While alive, each pass posts pending updates for running workers and then sleeps 2000 ms.
	 */
	Runnable sendMsgHandler = new Runnable() {
		
		@Override
		public void run() {
			while(alive)
			{				for ( List<HuanDownloadWorkerControl> queue : new List[]{ startQueue}) {
					for (HuanDownloadWorkerControl T : queue) {						
						sendMsg(T);
					}
				}
				SystemClock.sleep(2000);
			}			
		}
	};
	
	/**
	 * Posts the Runnable built by the callback for this app to the callback's Handler. The flag is
	 * cleared even when no callback is registered, so that pending update is dropped.
	 */
	private void sendMsg(HuanDownloadWorkerControl T) {
		if (T.isSendMsg()) {
			if (T.getCallback() !=null) {
				T.getCallback().getHandler().post(T.getCallback().callback(T.getApp()));				
			}
			T.setSendMsg(false);
		}
		
	}
	/**
	 * Creates the singleton on first call. A non-null context replaces appInfoManage on every
	 * call, and mContext is overwritten even with null.
	 */
	public static void init(Context context) {
		if (tManager == null) {
			tManager = new HuanDownloadManagerControl();
		}
		if (context != null) {
			tManager.appInfoManage = new AppInfoManageImpl(context);
		}
		mContext = context;

	}

	public static HuanDownloadManagerControl getIns() {
		if (tManager == null) {
			tManager = new HuanDownloadManagerControl();
		} 
		return tManager;
	}

	public void sysContinue() {
	}

	public void installed(String appid) {
		installedManager.put(appid, getInstalledCount(appid)+1);
		LogUtil.i(TAG, "解密失败重新安装");
	}

	public int getInstalledCount(String appid) {
		Integer integer = installedManager.get(appid);
		return (integer==null)?0:integer;
	}

	public void clearInstalled(String appid) {
		installedManager.remove(appid);
		LogUtil.i(TAG, "安装成功或超时后取消记录");
	}

	/**
	 * The store's own package is never persisted. Other apps are inserted when no stored record
	 * exists for their id and updated otherwise. If either the app or appInfoManage is null, only
	 * an error is logged.
	 */
	private void appSaveOrUpdate(App app) {
		if (appInfoManage!=null&&app!=null) {
			if (!app.getApkpkgname().contains(AUTO_UPGRADE_PACKAGE_NAME)) {
				App data = appInfoManage.getAppDownload(app.getAppid());
				if (data == null) {
					appInfoManage.saveAppControl(app);				
				} else {
					
					appInfoManage.updateAppControl(app);				
				}
			}
		} else {
			LogUtil.e(TAG, "数据更新失败：App="+app+",appInfoManage="+appInfoManage);
		}
	}
}
