/*
 * Non-forced upgrade prompt with a run_now button (forceButton) and a not_run button
 * (noforceButton). Left and right keys move focus by letting only one button be focusable at a
 * time. Back dismisses. Clicking not_run dismisses, while clicking run_now only takes focus and
 * leaves the dialog open. Each onStart resets focus to run_now.
 */
package com.lorvirel.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorvirel.appstore.R;

/**
 * 非强制升级
 */
public class APPNotForceUpgradeDialog extends Dialog implements View.OnClickListener {
	public Button forceButton;
	public Button noforceButton;

	public APPNotForceUpgradeDialog(Context context) {
		super(context, R.style.App_Theme_Dialog);

		init();
	}

	public void init() {
		setContentView(R.layout.app_noforceuprade);
		forceButton = (Button) findViewById(R.id.run_now);
		noforceButton = (Button) findViewById(R.id.not_run);
		forceButton.setOnClickListener(this);
		noforceButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is reported as handled; after moving focus, the D-pad keys still
		// return false.
		boolean isbut = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			isbut = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Making the other button unfocusable keeps the framework's focus search from
				// landing back on it.
				forceButton.setFocusable(false);
				noforceButton.setFocusable(true);
				noforceButton.requestFocus();

			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				noforceButton.setFocusable(false);
				forceButton.setFocusable(true);
				forceButton.requestFocus();
			}
		}
		return isbut;
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == this.forceButton.getId()) {
				// Focusable-in-touch-mode lets requestFocusFromTouch take focus even when the
				// device is in touch mode.
				forceButton.setFocusableInTouchMode(true);
				forceButton.requestFocusFromTouch();
			} else if (id == this.noforceButton.getId()) {
				noforceButton.setFocusableInTouchMode(true);
				noforceButton.requestFocusFromTouch();

				dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, so a reopened dialog starts on run_now whichever button was focused
		// last time.
		noforceButton.setFocusable(false);
		forceButton.setFocusable(true);
		forceButton.requestFocus();
	}

}
