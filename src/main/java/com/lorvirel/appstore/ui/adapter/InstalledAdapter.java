package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.ui.view.impl.InstallItemView;

/**
 * The installed apps, each shown by an InstallItemView (icon, title, size and version).
 */
public class InstalledAdapter extends CommonAdapter<DownloadInfo> {

	public InstalledAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstallItemView view = convertView instanceof InstallItemView ? (InstallItemView) convertView
				: new InstallItemView(context);
		view.setDownloadInfo(getItem(position));
		return view;
	}
}
