/*
 * Sends one page-view request on a new background thread and stores the cookies the server
 * returns. The constructor builds the request string from the Builder and starts a Connection
 * thread only for a non-null URL. That thread holds AdView.mylock while it fetches the Set-Cookie
 * headers through HttpConnection.getUrlCookie, then hands them to AdsUtils.setCookie together with
 * the same URL.
 */
package tv.huan.sdk.ad.interior.log;

import android.app.Activity;

import java.util.List;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdRequest;
import tv.huan.sdk.ad.interior.network.HttpConnection;
import tv.huan.sdk.ad.interior.utils.AdsUtils;
import tv.huan.sdk.ad.interior.view.AdView;

public final class AdsUploadPVLog {
	
	
	private AdRequest.ErrorCode mErrorCode;
	/**
	 * Static, so each Builder replaces the manager used by every instance, including threads that
	 * have not run yet.
	 */
	private static AdManager adManager=null;
	private String mRequestString = null;
    
	private AdsUploadPVLog(Builder builder) {
		if (createRequestString(builder)) {
			Thread mThread = new Thread(new Connection());
			mThread.start();
		}
		
	}

	/**
	 * Always appends an empty d parameter followed by the app page id: URL U becomes U +
	 * "^$mz^d=^r=" + page id; a null URL returns false and nothing is sent.
	 */
	private Boolean createRequestString(Builder builder) {
		if(builder.pvurl==null)
		{
			return false;
		}
		StringBuffer builderData = new StringBuffer(builder.pvurl);
    	builderData.append("^$mz^d=");
    	builderData.append("");
    	builderData.append("^r=");
    	builderData.append(AdsUtils.getAppPageID(adManager));
		mRequestString = builderData.toString();
		
		return true;
	}
	
	

	
	public static class Builder {
		private String pvurl = null;
		

		public Builder(String pvurl,AdManager adm) {
			this.pvurl = pvurl;
			adManager=adm;
		}

		

		public AdsUploadPVLog build() {

			return new AdsUploadPVLog(this);
		}
	}

	class Connection implements Runnable {

		@Override
		public void run() {

			synchronized (AdView.mylock) {

				try {
					Activity activity = adManager.getActivity();
					if (activity != null) {
						AdsLog.errorLog(adManager.getAds_TypeId1080()+"===AdsUploadPVLog:"+ mRequestString);
						List<String> mCookie = HttpConnection.getUrlCookie(activity,
								mRequestString);
								
						AdsUtils.setCookie(activity, mCookie, mRequestString);
					}
				} catch (Exception e) {
					AdsLog.errorLog("IOException " + e.getMessage());
				}

			}
		}
	}

}
