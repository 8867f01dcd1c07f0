/*
 * Builds an app-detail screen that holds four padded, focusable BUTTON_ADS AdViews, one in each
 * ads_img container of R.layout.appdetail. AdManager.init is called first, before any AdView is
 * constructed.
 */
package tv.huan.sdk.ad.interior.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import tv.huan.sdk.ad.interior.R;
import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.view.AdView;

public class AdAppDetailActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetail);
		RelativeLayout ads1=(RelativeLayout)findViewById(R.id.ads_img_1);
		RelativeLayout ads2=(RelativeLayout)findViewById(R.id.ads_img_2);
		RelativeLayout ads3=(RelativeLayout)findViewById(R.id.ads_img_3);
		RelativeLayout ads4=(RelativeLayout)findViewById(R.id.ads_img_4);
    	// This call gets a package-style identifier, a null third argument and a URL, and it runs
    	// before the AdView constructors below.
    	AdManager.init(this, "com.example.appstore", null, "http://ads.adhost.example/a.gif");
		AdView adView1 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG1","TCL-TSB-ms918-APPSTORE3-ZJMGG1");
		// setPadding works in pixels, so each ad's content sits 12 px in from every edge of its
		// view, and the same padding is repeated for all four views.
		adView1.setPadding(12,12,12,12);
		ads1.addView(adView1);
		
		AdView adView2 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG2","TCL-TSB-ms918-APPSTORE3-ZJMGG2");
		adView2.setPadding(12,12,12,12);
		ads2.addView(adView2);
		
		AdView adView3 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG3","TCL-TSB-ms918-APPSTORE3-ZJMGG3");
		adView3.setPadding(12,12,12,12);
		ads3.addView(adView3);
		
		AdView adView4 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG4","TCL-TSB-ms918-APPSTORE3-ZJMGG4");
		adView4.setPadding(12,12,12,12);
		ads4.addView(adView4);
		
		// Focusability is set only after all four views are attached, so each ad view can take
		// focus, for example through key navigation between the containers.
		adView1.setFocusable(true);
		adView2.setFocusable(true);
		adView3.setFocusable(true);
		adView4.setFocusable(true);
	}
}
