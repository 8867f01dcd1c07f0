/*
 * Forced-upgrade dialog whose progress bar, progress text and cancel button are public, so callers
 * can update download progress directly. The layout is set in the constructor, so these fields are
 * ready as soon as the object exists. The only action handled here is cancel, which dismisses the
 * dialog.
 */
package com.lorvirel.appstore.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirel.appstore.R;

/**
 * 强制升级
 */
public class AppForceUpgradeDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "AppStoreDialog";
	public  ProgressBar downProgressBar;
	public Button cancelButton;
	public TextView progessTextView;
	private Context context;

	public AppForceUpgradeDialog(Context context) {
		super(context, R.style.App_Theme_Dialog);
		this.context = context;
		init();
	}

	public void init() {
		setContentView(R.layout.app_forceupgrade_dialog);
		downProgressBar = (ProgressBar) findViewById(R.id.upgrade_download_progressbar);
		progessTextView = (TextView) findViewById(R.id.upgrade_progressbar_text);
		cancelButton = (Button) findViewById(R.id.cancle_update);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel only dismisses; it does not stop or change anything that is feeding the progress
		// bar.
		if (id == cancelButton.getId()) {
			dismiss();

		}
	}

}
