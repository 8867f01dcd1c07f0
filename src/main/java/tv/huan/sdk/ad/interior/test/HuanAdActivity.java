/*
 * Calls AdManager.init with a numeric string id, then places a single BUTTON_ADS AdView into the
 * bottom container of R.layout.main.
 */
package tv.huan.sdk.ad.interior.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import tv.huan.sdk.ad.interior.R;
import tv.huan.sdk.ad.interior.dataprocessing.AdManager;
import tv.huan.sdk.ad.interior.javabean.AdType;
import tv.huan.sdk.ad.interior.view.AdView;

public class HuanAdActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
    	AdManager.init(this, "11111", null, "http://ads.adhost.example/a.gif");
		
		// Eight containers are looked up, but only bottomlayout receives an ad; the other seven
		// keep whatever R.layout.main puts in them.
		RelativeLayout bottomlayout=(RelativeLayout)findViewById(R.id.bottom);
		RelativeLayout layout1=(RelativeLayout)findViewById(R.id.top);
		RelativeLayout layout2=(RelativeLayout)findViewById(R.id.buttom);
		RelativeLayout layout3=(RelativeLayout)findViewById(R.id.textads);
		RelativeLayout layout4=(RelativeLayout)findViewById(R.id.textads1);
		RelativeLayout layout5=(RelativeLayout)findViewById(R.id.textads2);
		RelativeLayout layout6=(RelativeLayout)findViewById(R.id.textads3);
		RelativeLayout layout7=(RelativeLayout)findViewById(R.id.textads4);
		 // The same slot string fills both identifier arguments, which matches how the other
		 // screens build an AdView.
		 AdView adView1 = new AdView(this,AdType.BUTTON_ADS,"tiaozhuan1","tiaozhuan1");
		bottomlayout.addView(adView1);
	}
}
