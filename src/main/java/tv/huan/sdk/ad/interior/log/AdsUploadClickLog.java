/*
 * Sends one click-tracking request on a new background thread. Builder stores the URL and writes
 * the manager and flag into static fields. The constructor then builds the request string and
 * starts a Connection thread only when a URL was given. That thread requests the URL through
 * HttpConnection.getOnclickUrlLog while holding AdView.mylock, so it runs one at a time with other
 * code holding that lock. The request is skipped when the manager has no activity.
 */
package tv.huan.sdk.ad.interior.log;

import android.app.Activity;

import java.io.IOException;
import java.net.MalformedURLException;

import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.network.HttpConnection;
import tv.huan.sdk.ad.interior.utils.AdsUtils;
import tv.huan.sdk.ad.interior.view.AdView;

public final class AdsUploadClickLog {
	
	
	
	/**
	 * Static, like flag, so each new Builder replaces the values read by every instance, including
	 * threads that were started earlier but have not run yet.
	 */
	private static AdManager adManager=null;
	private String mRequestString = null;
    private  static  boolean  flag=false;
	private AdsUploadClickLog(Builder builder) {
		if (createRequestString(builder)) {
			Thread mThread = new Thread(new Connection());
			mThread.start();
		}
		
	}

	/**
	 * Returns false for a null URL, and no thread is then started. Example: URL U with the flag
	 * set becomes U + "^$mz^r=" + page id; without the flag U is sent unchanged.
	 */
	private Boolean createRequestString(Builder builder) {
		if(builder.pvurl==null)
		{
			return false;
		}
		StringBuffer builderData = new StringBuffer(builder.pvurl);
    	
	    if(flag)
	    {
	    	// append the app page id to the click url
	    	builderData.append("^$mz^r=");
	    	builderData.append(AdsUtils.getAppPageID(adManager));
	    }
		mRequestString = builderData.toString();
		
		return true;
	}
  
	public static class Builder {
		private String pvurl = null;

		public Builder(String pvurl,AdManager adm,boolean flag) {
			this.pvurl = pvurl;
			adManager=adm;
			AdsUploadClickLog.flag=flag;
			
		}

		

		public AdsUploadClickLog build() {

			return new AdsUploadClickLog(this);
		}
	}

	class Connection implements Runnable {

		@Override
		public void run() {

			synchronized (AdView.mylock) {

				try {
					Activity activity = adManager.getActivity();
					if (activity != null) {
						AdsLog.errorLog(adManager.getAds_TypeId1080()+"===AdsUploadClickLog:"+ mRequestString);
						HttpConnection.getOnclickUrlLog(mRequestString, activity, flag);
					}
				} catch (MalformedURLException e) {
					AdsLog.errorLog("MalformedURLException " + e.getMessage());
				} catch (IOException e) {
					AdsLog.errorLog("IOException " + e.getMessage());
				}

			}
		}
	}

}
