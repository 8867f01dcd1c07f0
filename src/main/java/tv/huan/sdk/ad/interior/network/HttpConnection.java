/*
 * Performs the blocking HTTP GET calls used by the ad code. These fetch the ad description text,
 * open a raw stream, request a page-view URL and return its Set-Cookie headers, and request a
 * click URL and report whether it answered 200. Three of the four methods send the same Accept
 * headers, a 10-second connect timeout, a user agent from AdsUtils, and the cookie stored for the
 * URL authority. Every method blocks and throws I/O exceptions, so callers run them off the UI
 * thread, as AdServerConnectionTask and the upload log threads do.
 */
package tv.huan.sdk.ad.interior.network;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

public class HttpConnection {

	/*
	 * get ads information
	 */
	public static String getInputStreamFromUrl(Activity activity,
			AdManager adsManager, AsyncTask<AdRequest, AdsInformation, AdsInformation> task)
			throws MalformedURLException, IOException, UnknownHostException,
			SocketTimeoutException  {
		String result = null;
		String adsServerUrl = AdsUtils.getAdsServerPath(activity);

		// With no configured server path no request is made and the caller receives null.
		if (adsServerUrl == null || "".equals(adsServerUrl)) {
			return null;
		}
		String adsPath = null;
		// Builds server?ao=<request type>^l=<slot id>^app=<app id>^c1=<c1>^c2=<c2>, with '^'
		// separating the parameters.
		StringBuilder builder = new StringBuilder();
		builder.append(adsServerUrl);
		builder.append("?ao=");
		builder.append(adsManager.getSc().getRequestType());
		builder.append("^l=");
		// A screen height of exactly 720 selects the 720 slot id and any other height selects the
		// 1080 one; either falls back to the ad type's id when null. For example, height 1080 with
		// a null 1080 id sends getmAdType().getADS_TYPE_ID().
		if (AdManager.getScreenHeight()==720) {
			if(adsManager.getAds_TypeId720()!=null)
			{
				builder.append(adsManager.getAds_TypeId720());
			}
			else
			{
				builder.append(adsManager.getmAdType().getADS_TYPE_ID());
			}
			
		} else {
			if(adsManager.getAds_TypeId1080()!=null)
			{
				builder.append(adsManager.getAds_TypeId1080());//1080 
			}
			else
			{
				builder.append(adsManager.getmAdType().getADS_TYPE_ID());
			}
			
	
			
		}
		builder.append("^app=");
		builder.append(adsManager.getSc().getAppid());
		builder.append("^c1=");
		builder.append(adsManager.getSc().getC1());
		builder.append("^c2=");
		builder.append(adsManager.getSc().getC2());
		
		
		
		HttpURLConnection conn = null;
		InputStream is = null;
		
		adsPath = builder.toString();
		StringBuilder resultData=new StringBuilder();
		URL url = new URL(adsPath);
		AdsLog.errorLog(adsPath);
		// The stored cookie is looked up by the URL authority, meaning the host plus any port.
		String cookie = AdsUtils.getCookie(activity, url.getAuthority());

		conn = (HttpURLConnection) url.openConnection();
		conn.addRequestProperty("Accept-Encoding", "gzip");
		conn.addRequestProperty("Accept",
				"application/xml,application/xhtml");
		conn.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
		conn.addRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
		conn.setDoOutput(false);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		conn.addRequestProperty("User-Agent",
				AdsUtils.getUserAgentString(activity.getBaseContext()));
		conn.connect();

		try {
			// Any status other than 200 leaves resultData empty, so the method returns an empty
			// string rather than null, unless the task was cancelled.
			if (conn.getResponseCode() == 200) 
			{
				// The body is gunzipped only when Content-Encoding mentions gzip, since gzip is
				// requested but the server may not use it. Both branches decode UTF-8 and join
				// lines without their line breaks.
				if(conn.getHeaderField("Content-Encoding")!= null && conn.getHeaderField("Content-Encoding").length() > 0 && conn.getHeaderField("Content-Encoding").toLowerCase().contains("gzip"))
				{
					is = new BufferedInputStream(new GZIPInputStream(conn.getInputStream()));
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
				
					String line = "";
					// Reading stops as soon as the task is cancelled; the partial body is then
					// discarded below.
					while((line = reader.readLine()) != null && !task.isCancelled())
					{
						resultData.append(line);
					}
				}
				else
				{
					is = new BufferedInputStream(conn.getInputStream());
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
				
					String line = "";
					while((line = reader.readLine()) != null && !task.isCancelled())
					{
						resultData.append(line);
					}
				}
			
			}
		} finally {
			// This cleanup also runs when reading throws, so the exception still reaches the
			// caller after the stream is closed and the connection dropped.
			if (is != null) {
				is.close();
			}
			conn.disconnect();
		}
		// A cancelled task yields null whatever was read.
		if(task.isCancelled())
		{
			result=null;
		}
		else
		{
			result=resultData.toString();
		}
		return result;
	}

	/**
	 * Opens a plain GET with default settings and returns the body stream on status 200, or null
	 * for any other status. The caller owns the returned stream, since the connection is not
	 * disconnected here.
	 */
	public static InputStream getInputStream(String adsPath)
			throws MalformedURLException, IOException, SocketTimeoutException,
			Exception {
		URL url = new URL(adsPath);
		InputStream inputStream = null;
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.connect();
		if (conn.getResponseCode() == 200) {
			inputStream = conn.getInputStream();
		}
		return inputStream;
	}

	/**
	 * Requests the URL with the stored cookie and returns the response's Set-Cookie values. It
	 * returns null when the status is not 200 or neither header spelling is present.
	 */
	public static List<String> getUrlCookie(Activity activity, String urlstring)
			throws MalformedURLException, IOException, SocketTimeoutException {
		URL url = new URL(urlstring);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.addRequestProperty("Accept-Encoding", "gzip");
		conn.addRequestProperty("Accept",
				"application/xml,application/xhtml");
		conn.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
		conn.addRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");

		String cookie = AdsUtils.getCookie(activity, url.getAuthority());
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		conn.addRequestProperty("User-Agent",
				AdsUtils.getUserAgentString(activity.getBaseContext()));
		List<String> mCookie = null;
		try {
			// getResponseCode sends the request itself, since no explicit connect() is made.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			AdsLog.debugLog("ads pvlog!");
			Map<String, List<String>> map = conn.getHeaderFields();

			// header name case differs between implementations
			if (map != null && map.containsKey("Set-Cookie")) {
				mCookie = map.get("Set-Cookie");
			}
			else if (map != null) {
				mCookie = map.get("set-cookie");
			}

			return mCookie;
		} finally {
			conn.disconnect();
		}

	}

	/**
	 * Requests a click URL and returns true only for status 200, without reading the body. The
	 * stored cookie is attached only when param is true.
	 */
	public static Boolean getOnclickUrlLog( String urlstring,Activity activity,boolean param)
			throws MalformedURLException, IOException, SocketTimeoutException {
		URL url = new URL(urlstring);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.addRequestProperty("Accept-Encoding", "gzip");
		conn.addRequestProperty("Accept",
				"application/xml,application/xhtml");
		conn.addRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
		conn.addRequestProperty("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		if(param)
		{
			String cookie = AdsUtils.getCookie(activity, url.getAuthority());
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
		}
		
		
		conn.addRequestProperty("User-Agent",
				AdsUtils.getUserAgentString(activity.getBaseContext()));

		try {
			if (conn.getResponseCode() != 200) {
				return false;
			}
			return true;
		} finally {
			conn.disconnect();
		}

	}
}
