/*
 * Runs an IMGAE_BUFFER_ADS AdManager after the three-argument AdManager.init. When the manager
 * reports completion, it opens AdActivity and closes itself. A second callback, a Runnable, only
 * writes an info log.
 */
package tv.huan.sdk.ad.interior.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tv.huan.sdk.ad.interior.R;
import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdType;

public class ImgBufferAdsActivity extends Activity{
	/**
	 * These static values feed AdManager.init; c1 stays null unless other code assigns it before
	 * onCreate runs.
	 */
	public static String developer_id="com.example.appstore";
	public static String c1=null; 
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imgbuffer);
		
		AdManager.init(this,developer_id,c1);
		AdManager me=new AdManager(AdType.IMGAE_BUFFER_ADS, this, "TCL-TSB-ms918-APPSTORE3-ZJMGG1", "TCL-TSB-ms918-APPSTORE3-ZJMGG1");
		me.setOnCoverAdCompletionListener(new AdManager.OnCoverAdCompletionListener() {
			// The boolean argument is ignored, so navigation happens whatever value completion
			// reports, and finish() removes this screen from the back stack.
			public void onAdCompletion(boolean c) {
				Intent intent = new Intent();
				intent.setClass(ImgBufferAdsActivity.this, AdActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ImgBufferAdsActivity.this.startActivity(intent);
				ImgBufferAdsActivity.this.finish();
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				Log.i("ss", "数据初始话");
			}
		});
	}

}
