/*
 * Lays out the main screen, wires a test button that only writes an error log when clicked, and
 * fills four RelativeLayout containers with one BUTTON_ADS AdView each. It makes no AdManager.init
 * call of its own; ImgBufferAdsActivity opens it only after calling that method.
 */
package tv.huan.sdk.ad.interior.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import tv.huan.sdk.ad.interior.R;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.log.AdsLog;
import tv.huan.sdk.ad.interior.view.AdView;

public class AdActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The four containers come from R.layout.main, so each id must exist in that layout;
		// otherwise findViewById returns null and the later addView call throws a
		// NullPointerException.
		RelativeLayout bottomlayout=(RelativeLayout)findViewById(R.id.bottom);
		RelativeLayout toplayout=(RelativeLayout)findViewById(R.id.top);
		RelativeLayout buttomlayout=(RelativeLayout)findViewById(R.id.buttom);
		RelativeLayout textads=(RelativeLayout)findViewById(R.id.textads);
		Button bt=(Button)findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdsLog.errorLog("我点击了");
			}
		});
		bt.requestFocus();
		bt.setFocusable(true);
         // Each AdView takes this activity, the ad type and one slot string, which is passed as
         // both the third and the fourth argument.
         AdView adView1 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG1","TCL-TSB-ms918-APPSTORE3-ZJMGG1");
		bottomlayout.addView(adView1);
		
         AdView adView2 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG2","TCL-TSB-ms918-APPSTORE3-ZJMGG2");
		toplayout.addView(adView2);
		
   		AdView adView5 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG3","TCL-TSB-ms918-APPSTORE3-ZJMGG3");
   		buttomlayout.addView(adView5);
		
   		AdView adView6 = new AdView(this,AdType.BUTTON_ADS,"TCL-TSB-ms918-APPSTORE3-ZJMGG4","TCL-TSB-ms918-APPSTORE3-ZJMGG4");
   		textads.addView(adView6);
	}
}
