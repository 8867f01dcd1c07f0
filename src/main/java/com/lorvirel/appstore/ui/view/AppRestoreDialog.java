/*
 * Restore prompt dialog for D-pad navigation: it inflates a layout with a confirm button, a cancel
 * button and a content text, and moves focus between the two buttons by toggling which one is
 * focusable.
 */
package com.lorvirel.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.util.LogUtil;

/**
 * 
 * @Description:自定义弹出框
 */
public class AppRestoreDialog extends Dialog {

	private static final String TAG = "AppStoreDialog";
	public Button comfirmBtn;
	public Button cancelBtn;
	public TextView mContent;

		public AppRestoreDialog(Context context) {
			super(context, R.style.App_Theme_Dialog);
			init();
		}

		/**
		 * Called from the constructor, so the buttons exist before onStart or any key event
		 * reaches them.
		 */
		public void init() {
			setContentView(R.layout.app_restore_dialog);
			comfirmBtn = (Button) findViewById(R.id.restore);
			cancelBtn = (Button) findViewById(R.id.restore_cancel);
			mContent = (TextView) findViewById(R.id.content);
			comfirmBtn.setFocusable(true);
			comfirmBtn.requestFocus();
		}

		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Only Back is reported as handled; left and right move focus but still return
				// false.
				boolean back = false;
		
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dismiss();
					back = true;
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
					if(cancelBtn.hasFocus() ){
						// Cancel is made unfocusable so that only confirm can take focus.
						cancelBtn.setFocusable(false);
						comfirmBtn.setFocusable(true);
						comfirmBtn.requestFocus();
						}
				}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
					if(comfirmBtn.hasFocus() ){
						comfirmBtn.setFocusable(false);
						cancelBtn.setFocusable(true);
						cancelBtn.requestFocus();
					}
				}
			return back ;
		}

		@Override
		protected void onStart() {
			// Each time the dialog starts, focus is reset to confirm with cancel unfocusable; any
			// exception is printed rather than thrown.
			super.onStart();
			try {
				LogUtil.i(TAG, "AppStoreDialog is onStart---");	
				cancelBtn.setFocusable(false);
				comfirmBtn.setFocusable(true);
				comfirmBtn.requestFocus();	
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
}
