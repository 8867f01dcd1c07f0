package com.lorvirel.appstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.utils.ChannelReport;

/**
 * The launcher: shows the welcome screen, reports the channel once, then opens MainActivity.
 */
public class WelcomeActivity extends BaseActivity {
	private static final long WELCOME_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		new ChannelReport(getApplicationContext()).channelReport();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			}
		}, WELCOME_TIME);
	}
}
