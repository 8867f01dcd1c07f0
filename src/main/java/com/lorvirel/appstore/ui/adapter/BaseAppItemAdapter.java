/*
 * Builds a new BaseAppItemVeiw for each position from the DownloadInfo stored there, and loads its
 * icon with the hosting activity's image loader and its default options.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.download.DownloadInfo;
import com.lorvirel.appstore.ui.BaseActivity;
import com.lorvirel.appstore.ui.view.impl.BaseAppItemVeiw;

public class BaseAppItemAdapter extends CommonAdapter<Object> {

	public BaseAppItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			convertView.setBackgroundDrawable(null);
			convertView.setVisibility(View.INVISIBLE);
		}
		BaseAppItemVeiw appView = new BaseAppItemVeiw(context);
		// Items must be DownloadInfo and the position in range, because a null item fails at
		// getIcon(). The context must be a BaseActivity.
		DownloadInfo downloadinfo = (DownloadInfo) getItem(position);
		appView.setDownloadInfo(downloadinfo);
		((BaseActivity) context).imageLoader.displayImage(
				downloadinfo.getIcon(),
				(ImageView) appView.findViewById(R.id.icon));
		// With a null convertView, no layout params are set on appView here.
		if (convertView != null) {
			appView.setLayoutParams(convertView.getLayoutParams());
		}
		return appView;
	}

}
