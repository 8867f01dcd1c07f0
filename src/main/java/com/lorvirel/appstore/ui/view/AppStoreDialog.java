/*
 * Two-button confirm dialog with a message TextView. Both buttons only dismiss. Left and right
 * move focus between the buttons by making just one of them focusable. Back dismisses. onStart
 * puts focus back on confirm each time the dialog is shown. dialogTag is a free label that callers
 * can set and read.
 */
package com.lorvirel.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.util.LogUtil;

public class AppStoreDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "AppStoreDialog";
	public Button comfirmBtn;
	public Button cancelBtn;
	private Context context;
	public TextView mContent;

	/**
	 * Not read anywhere in this class; only the getter and setter below use it.
	 */
	public String dialogTag;

	public AppStoreDialog(Context context) {
		super(context, R.style.App_Theme_Dialog);
		this.context = context;
		init();
	}

	public void init() {
		setContentView(R.layout.appstore_dialod);
		comfirmBtn = (Button) findViewById(R.id.ok);
		cancelBtn = (Button) findViewById(R.id.cancel);
		mContent = (TextView) findViewById(R.id.dialog_content);

		cancelBtn.setOnClickListener(this);
		comfirmBtn.setOnClickListener(this);
		// Focusable-in-touch-mode lets requestFocus succeed even when the device is in touch mode.
		comfirmBtn.setFocusableInTouchMode(true);
		comfirmBtn.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isbut = false;

		// Back is the only key reported as handled; the left and right branches return false after
		// moving focus.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			isbut = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

				// Acts only when cancel holds focus, so Left while confirm is focused changes
				// nothing.
				if (cancelBtn.hasFocus()) {
					cancelBtn.setFocusable(false);
					comfirmBtn.setFocusable(true);
					comfirmBtn.requestFocus();
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (comfirmBtn.hasFocus()) {
					comfirmBtn.setFocusable(false);
					cancelBtn.setFocusable(true);
					cancelBtn.requestFocus();
				}
			}
		}
		return isbut;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == cancelBtn.getId()) {
			if (isShowing()) {
				this.dismiss();
			}
		} else if (id == this.comfirmBtn.getId()) {
			// A click that arrives after the dialog has closed is ignored, not passed to dismiss
			// again.
			if (!isShowing())
				return;
			dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			LogUtil.i(TAG, "AppStoreDialog is onStart---");
			// Resets the focusable flags left over from the last show, so focus starts on confirm.
			cancelBtn.setFocusable(false);
			comfirmBtn.setFocusable(true);
			comfirmBtn.requestFocus();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the dialogTag
	 */
	public String getDialogTag() {
		return dialogTag;
	}

	/**
	 * @param dialogTag the dialogTag to set
	 */
	public void setDialogTag(String dialogTag) {
		this.dialogTag = dialogTag;
	}

}
