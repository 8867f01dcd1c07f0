/*
 * Shows one installed app as a row with its title, icon and measured size and version.
 * setDownloadInfo ignores an entry equal to the current one; otherwise it stores the entry and
 * posts this view, and run does the binding on the UI thread. The size comes from an asynchronous
 * package-size query, and its callback switches back to the UI thread before it updates the text
 * and the entry.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.observer.PackageSizeObserver;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

public class InstallItemView extends BaseAppItemVeiw  implements Runnable{

	public InstallItemView(Context context) {
		super(context);
	}
	@Override
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		// Rebinding with an equal entry is skipped, which avoids a second size query for the same
		// package.
		if(downloadInfo.equals(this.downloadInfo))return;
		this.downloadInfo = downloadInfo;
		// removeCallbacks in run drops any other pending post, so several quick calls lead to a
		// single bind of the latest entry.
		post(this);
	}
	
	/**
	 * Overridden to do nothing, so no download-state rendering happens for installed rows.
	 */
	@Override
	public void notifyDataChange() {}//取消调用
	@Override
	protected void layout() {
		LayoutInflater.from(getContext()).inflate(R.layout.install_item_layout, this, true);
	}
	@Override
	protected void init() {
		layout();
		title = (TextView) findViewById(R.id.title);
		// The size-and-version text view is kept in charging_type.
		charging_type = (TextView) findViewById(R.id.sizeAndLevel);
		icon = (ImageView) findViewById(R.id.icon);
	}
	@Override
	public void run() {
		removeCallbacks(this);
		title.setText(downloadInfo.getTitle());
		icon.setImageDrawable(downloadInfo.getDrawable());
		// The observer may be called off the UI thread, so the view update is wrapped in
		// runOnUiThread. The measured size is also written back to the entry as an int.
		PackageUtil.queryPacakgeSize(getContext(), downloadInfo.getApkpkgname(), new PackageSizeObserver(){
			@Override
			public void onSizeCompleted(final long obj) {
				((Activity)getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger.i(TAG, "onSizeCompleted "+obj);
						charging_type.setText(AppUtil.getSizeText(obj)+" - V "+downloadInfo.getApkvername());
						downloadInfo.setSize((int)obj);
					}
				});
			}
		});
		
	}
}
