/*
 * Fetches an ad description from the ad server on a background thread and reports the outcome to
 * an AdManager on the UI thread. doInBackground asks HttpConnection for the response text and
 * parses it through fillAdsResponseInformation. On any failure it records an error code in
 * mErrorCode. onPostExecute calls notifyAdReceived only when no code was set and a result exists,
 * and otherwise calls notifyAdFailedToReceiveAd. Parsing stores the accepted ad in the manager as
 * a side effect, and the task drops its manager reference after reporting or cancellation.
 */
package tv.huan.sdk.ad.interior.network;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.javabean.AdsInformation;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.utils.AdsUtils;

public class AdServerConnectionTask extends AsyncTask<AdRequest, AdsInformation, AdsInformation> {

	// sample ad server response
	String str = "{\"response\": {\"result\": \"200\",\"errorInfo\": \"成功\",\"data\": {\"class\": \"N\",\"width\": \"1280\",\"pid\": \"HUAN-SDK-TPHCGG\",\"height\": \"720\",\"interval\": \"0\",\"showTime\": \"5\",\"location\": \"-1\",\"content\": [{\"src\": \"http://192.168.80.142:8080/videoweb/a.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //adstest.sdkvendortest.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracker.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"},{\"src\": \"http://192.168.80.142:8080/videoweb/b.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //adstest.sdkvendortest.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracker.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"},{\"src\": \"http://192.168.80.142:8080/videoweb/c.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //adstest.sdkvendortest.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracker.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"},{\"src\": \"http://192.168.80.142:8080/videoweb/d.jpg\",\"type\": \"I\",\"position\": \"\",\"ldptype\": \"\",\"ldp\": {\"URL\": \"\",\"ViewType\": \"\",\"APPID\": \"\",\"TBDAPPID\": \"\",\"Package\": \"\",\"Activity\": \"\"},\"length\": \"5\",\"clickm\":\"\",\"pvm\": \"http: //adstest.sdkvendortest.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\",\"pvtpm\": \"http: //v.tracker.example/x.gif?ao=1^p=193^l=155^k=52^app=^c1=^c2=123456789\"}]}}}";
	private AdManager mAdManager;
	/**
	 * Stays null while every step succeeds; any value set here makes onPostExecute take its
	 * failure branch.
	 */
	private AdRequest.ErrorCode mErrorCode;
	

	public AdServerConnectionTask(AdManager adManager) {
		this.mAdManager = adManager;
		this.mErrorCode=null;
	}

	@Override
	protected AdsInformation doInBackground(AdRequest... params) {

		AdsInformation adsInfo = null;
		
		AdsLog.errorLog(""+mAdManager.getmAdType());
		Activity activity = mAdManager.getActivity();
		// HttpConnection needs the activity for the server path, the cookie and the user agent, so
		// the task fails before any network call.
		if (activity == null) {
			
			AdsLog.errorLog("doInBackgroud activity is null.");
			mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
			return adsInfo;
		}
  
		// Catch order maps causes to codes: a bad URL gives INVALID_REQUEST, an unresolved host
		// NO_ADSERVICE, and timeouts, other I/O errors or anything else NETWORK_ERROR. The
		// specific catches must stay above IOException and Exception, because Java rejects a
		// subclass catch placed after its superclass.
		try {
			String httpStream = HttpConnection.getInputStreamFromUrl(activity,
					mAdManager, this);
			// A rejected response yields null here while mErrorCode stays null; onPostExecute
			// still treats that null result as a failure.
			adsInfo = fillAdsResponseInformation(httpStream);

		} catch (MalformedURLException e) {
			mErrorCode = AdRequest.ErrorCode.INVALID_REQUEST;
			AdsLog.errorLog("MalformedURLException " + e.getMessage());
		} catch (UnknownHostException e) {
			mErrorCode = AdRequest.ErrorCode.NO_ADSERVICE;
			AdsLog.errorLog("UnknownHostException " + e.getMessage());
		} catch (SocketTimeoutException e) {
			mErrorCode = AdRequest.ErrorCode.NETWORK_ERROR;
			AdsLog.errorLog("SocketTimeoutException " + e.getMessage());
		} catch (IOException e) {
			mErrorCode = AdRequest.ErrorCode.NETWORK_ERROR;
			AdsLog.errorLog("IOException " + e.getMessage());
		} catch (Exception e) {
			mErrorCode = AdRequest.ErrorCode.NETWORK_ERROR;
			AdsLog.errorLog("Exception " + e.getClass().getName() + ":"
					+ e.getMessage());
		}

		return adsInfo;
	}

	/**
	 * Runs on the UI thread after doInBackground. A missing activity sets INTERNAL_ERROR but
	 * notifies nothing and keeps the manager reference; otherwise exactly one of the two callbacks
	 * fires and the reference is cleared.
	 */
	@Override
	protected void onPostExecute(AdsInformation result) {

		Activity activity = mAdManager.getActivity();
		if (activity == null) {
			
			AdsLog.errorLog("doInBackgroud activity is null.");
			mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
			
		} else if (mErrorCode == null && result != null) {
			
			mAdManager.notifyAdReceived();
		
			mAdManager = null;
		} else {
			AdsLog.errorLog("onPostExecute failed");
			// Every failure is reported as INTERNAL_ERROR, replacing the more specific code chosen
			// in doInBackground.
			mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
			
			mAdManager.notifyAdFailedToReceiveAd(mErrorCode);
	
			mAdManager = null;

		}
		return;
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so no callback reaches the
	 * manager; HttpConnection also polls isCancelled to stop reading early.
	 */
	@Override
	protected void onCancelled() {
		AdsLog.infoLog("Cancel AsyncTask in AdServerConnectionTask.");
		mErrorCode = AdRequest.ErrorCode.INTERNAL_ERROR;
		mAdManager = null;
	}

	/**
	 * Parses the response with AdsUtils.parseXML and rejects it when parsing yields nothing or the
	 * parsed object reports an error. It also rejects a missing ad path, unless the resource type
	 * is "T". An accepted ad gets its file name from AdsUtils.lastPathComponent of the path and is
	 * stored in the manager before being returned.
	 */
	private AdsInformation fillAdsResponseInformation(String httpStream) {
		
		AdsLog.errorLog(httpStream);
		AdsInformation adsInformation = AdsUtils.parseXML(httpStream);
		// The null test must come first, and the resource type is only consulted when the path is
		// null.
		if (adsInformation == null
				|| adsInformation.getErrorType() == true
				|| (adsInformation.getAdsPath() == null && !adsInformation
						.getAdsResourceType().equalsIgnoreCase("T"))) {
			adsInformation = null;
			System.out.println("AdsInformation:返回为空"+mAdManager.getmAdType());
			return adsInformation;
		}
		String mAdsPath = adsInformation.getAdsPath();
		String mAdsFileName = AdsUtils.lastPathComponent(mAdsPath);
		adsInformation.setAdsFileName(mAdsFileName);
		mAdManager.setmAdsInformation(adsInformation);
		AdsLog.errorLog(""+mAdManager.getmAdType());
		return adsInformation;
	}

}
