package com.lorvirel.appstore.utils;

import android.content.ContentValues;

import com.lorvirel.appstore.json.entity.GetAppDetailResponse;
import com.lorvirel.appstore.json.portal.JsonParse;
import com.lorvirel.appstore.json.portal.PortalCmdTransfer;
import com.lorvirel.appstore.json.portal.PortalNetThread;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows HTTP redirects to the address that really serves a file, tells when a download address
 * no longer serves one, and asks the portal for an app's current download address.
 */
public class UrlRedirectUtil {
	private static final String TAG = UrlRedirectUtil.class.getSimpleName();
	private static final int TIMEOUT = 10000;
	private static final int MAX_REDIRECTS = 5;

	public interface APKUrlListener {
		void success(String url);

		void fail();
	}

	/**
	 * The address that the redirects of url lead to, or url itself when it is not redirected or
	 * can't be reached.
	 */
	public static String getRealFileUrl(String url) {
		String current = url;
		try {
			for (int i = 0; i < MAX_REDIRECTS; i++) {
				HttpURLConnection conn = head(current);
				int code = conn.getResponseCode();
				String location = conn.getHeaderField("Location");
				conn.disconnect();
				if (code / 100 != 3 || location == null) {
					break;
				}
				current = new URL(new URL(current), location).toString();
			}
		} catch (Exception e) {
			Logger.e(TAG, "getRealFileUrl " + url + " : " + e);
		}
		return current;
	}

	/**
	 * True when url, after its redirects, can't be reached or answers with an error.
	 */
	public static boolean invalidUrl(String url) {
		try {
			HttpURLConnection conn = head(getRealFileUrl(url));
			int code = conn.getResponseCode();
			conn.disconnect();
			return code >= 400;
		} catch (Exception e) {
			Logger.e(TAG, "invalidUrl " + url + " : " + e);
			return true;
		}
	}

	/**
	 * Asks the portal for the detail of the app of packageName (command 4) and hands on its
	 * download address, or fails when there is none that works. Runs on the calling thread.
	 */
	public static void getNewAPKUrl(String packageName, APKUrlListener listener) {
		ContentValues values = new ContentValues();
		values.put("apkpkgname", packageName);
		PortalNetThread thread = new PortalNetThread(null);
		thread.setCmdIndex(PortalCmdTransfer.APP_JSON_CMD_GET_APP_DETAIL);
		thread.setContentValues(values);
		thread.run();
		String answer = thread.getRetnString();
		GetAppDetailResponse response = answer == null ? null : JsonParse.parseGetAppDetailResponseJson(answer);
		String url = (response == null || response.getApp() == null) ? null : response.getApp().getFileurl();
		if (url == null || invalidUrl(url)) {
			listener.fail();
		} else {
			listener.success(url);
		}
	}

	private static HttpURLConnection head(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("HEAD");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}
}
