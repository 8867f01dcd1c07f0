package com.lorvirel.appstore.util;

import android.os.RemoteException;

import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.ui.AppMainActivity;

import tv.huan.sdk.pay2.jar.HuanCallback;

/**
 * Pays for a paid app through the pay service, then hands the app on for download once it is paid.
 */
public class PayStream {
	private static final String TAG = PayStream.class.getSimpleName();

	public interface PayStreamCallback {
		void callback(App app);
	}

	public void download(final App app, final PayStreamCallback callback) {
		String params = "productName=" + app.getTitle() + "&productCount=1&productPrice="
				+ (int) (app.getCharge() * 100) + "&orderType=rmb&paymentType=00";
		try {
			AppMainActivity.mHuanPayManager.pay(params, new HuanCallback() {
				@Override
				public void callback(int state, String log) {
					LogUtil.i(TAG, "pay " + app.getTitle() + ": " + state + " " + log);
					if (state == 1) {
						callback.callback(app);
					}
				}
			});
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
