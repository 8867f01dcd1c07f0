/*
 * Delays a tab switch: start marks it pending and runs this on a new thread, which sleeps timeout
 * ms and, unless stop cleared the flag meanwhile, posts setCurrent(position) to the handler. If
 * the host is still replaceing, start is called again to wait another 600 ms.
 */
package com.lorvirel.appstore.ui.tabhost;

import android.os.Handler;
import android.os.SystemClock;

import com.lorvirel.appstore.util.LogUtil;

public class ChangeTimer1 implements Runnable {

	public static final String TAG = "ChangeTimer1";
	private BaseTabHost baseTabHost;
	private int position;
	private Handler mHandler;
	private long timeout = 600;
	private boolean changeTab = false;

	public ChangeTimer1() {

	}

	public ChangeTimer1(BaseTabHost baseTabHost, int position, Handler mHandler) {
		this.baseTabHost = baseTabHost;
		this.position = position;
		this.mHandler = mHandler;
	}

	@Override
	public void run() {

		SystemClock.sleep(timeout);
		if (changeTab) {
			if (baseTabHost.isReplaceing()) {
				start();
			} else {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Skipped when the host already shows the position; the handler must run
						// on the thread that owns the host's views.
						if (baseTabHost.position != position) {
							baseTabHost.setCurrent(position);
						}
					}

				});
			}
		}

	}

	public boolean isChangeTab() {
		return changeTab;
	}

	public void start() {
		LogUtil.i(TAG, position + "\u5f00\u59cb\u8ba1\u65f6");
		changeTab = true;
		new Thread(this).start();
	}

	public void stop() {
		LogUtil.i(TAG, position + "\u7684\u8ba1\u65f6\u5668\u505c\u6b62\u8ba1\u65f6");
		this.changeTab = false;
	}

	public void setBaseTabHost(BaseTabHost baseTabHost) {
		this.baseTabHost = baseTabHost;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
