/*
 * Waiting dialog that shows a restore status text from its layout and cannot be closed with Back.
 */
package com.lorvirel.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvirel.appstore.R;

public class AppRestoreWaitDialog extends Dialog {
	private static final String TAG = "AppRestoreWaitDialog";
	public TextView mContent;
	public AppRestoreWaitDialog(Context context) {
		super(context, R.style.App_Theme_Dialog);
		setContentView(R.layout.app_restore_waitdialog);
		mContent = (TextView)findViewById(R.id.restore_start);
	}
	/**
	 * Back is consumed without dismissing; every other key returns false, so it is not handled
	 * here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return false;
		}
		
	}

	
}
