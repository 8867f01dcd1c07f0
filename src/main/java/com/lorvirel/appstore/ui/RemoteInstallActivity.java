/*
 * Shows the remote-install screen. A focused button opens AppDetailActivity for a fixed package,
 * and a QR image is encoded from the "qr.code.apk.url" property. An optional back view imitates a
 * BACK key press.
 */
package com.lorvirel.appstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.BreathButton;
import com.lorvirel.appstore.utils.QRCodeEncoder;

public class RemoteInstallActivity extends BaseActivity {
	static final String TAG = RemoteInstallActivity.class.getSimpleName();
	private ImageView qrcode;
	private BreathButton installBtn;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_install_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.setting_remote));
		installBtn = (BreathButton) findViewById(R.id.remote_install);
		// The install button takes focus first, so a remote's OK key acts on it at once.
		installBtn.requestFocus();
		
		installBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RemoteInstallActivity.this, AppDetailActivity.class);
				// The "packagename" extra tells AppDetailActivity which app to show.
				intent.putExtra("packagename", "tv.huan.tvhelper");
				startActivity(intent);
			}
		});
		
		String qrcodeurl = AppStoreApplication.commonMap.getProperty("qr.code.apk.url");
		qrcode = (ImageView) findViewById(R.id.qrcode);
		qrcode.setImageBitmap(new QRCodeEncoder().createBitmap(this,qrcodeurl));
		final View back = findViewById(R.id.back);
		// The back view may not be present in the layout, hence the null check.
		if(back!=null){
			back.setOnClickListener(new android.view.View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Sends both DOWN and UP, because the activity's default BACK handling acts on
					// a complete press.
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch first moves focus to the title in touch mode, then dispatches normally.
		title.requestFocusFromTouch();
		return super.dispatchTouchEvent(ev);
	}
}
