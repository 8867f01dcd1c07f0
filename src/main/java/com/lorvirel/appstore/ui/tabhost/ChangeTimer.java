/*
 * Debounces tab changes per key: the static map holds one ChangeTimer per key, and each setup call
 * records the latest position and start time on it and starts a fresh ChangeTimer thread carrying
 * that position and callback. After lazyTime the thread posts the callback's runnable only if its
 * position still equals the keyed timer's, so of setup(2) then setup(3) within 1.2 s only the one
 * for 3 posts.
 */
package com.lorvirel.appstore.ui.tabhost;

import android.os.Handler;

import com.lorvirel.appstore.util.LogUtil;

import java.util.HashMap;

/**
 * 延时加载单例模式
 * 
 */
class ChangeTimer extends Thread {
	public static final String TAG = "ChangeTimer";

	public static HashMap<Object, ChangeTimer> map = new HashMap<Object, ChangeTimer>();
	Object key;
	public int position = 0;
	Callback callback;

	long startTime;
	long playTime;

	public static long lazyTime = 1200l;// 1.2S
	public ChangeTimer playTimer;

	public static ChangeTimer get(Object key) {
		ChangeTimer changeTimer;
		if (map.containsKey(key)) {
			changeTimer = map.get(key);
		} else {
			map.put(key, new ChangeTimer());
			changeTimer = get(key);
			changeTimer.key = key;
		}
		return changeTimer;
	}

	public void setup(int position, Callback callback) {
		// A new thread object is needed per call because a Thread can be started only once.
		playTimer = new ChangeTimer();
		playTimer.key = this.key;
		playTimer.position = this.position = position;
		playTimer.callback = callback;
		startTime = System.currentTimeMillis();
		playTimer.start();
	}

	/**
	 * 延时获取回调接口
	 * 
	 */
	public interface Callback {

		/**
		 * 回调接口
		 * 
		 * @return
		 */
		public Runnable getRunnable();

		/**
		 * 加载拦截器
		 * 
		 * @return
		 */
		public Handler getHandler();
	}

	@Override
	public void run() {
		try {
			sleep(lazyTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		playTime = System.currentTimeMillis();

		ChangeTimer timer = ChangeTimer.get(key);

		long lazy = Math.max(playTime - timer.startTime, lazyTime);// 最终延时
		if (lazy >= lazyTime) {
			LogUtil.i(TAG, position + "," + timer.position);
			if (position == timer.position) {// 确定最后一条命令
				LogUtil.i(TAG, "callback=" + callback);
				callback.getHandler().post(callback.getRunnable());
			}
		}
	}
}
