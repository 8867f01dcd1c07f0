/*
 * Binds AppBanner items to list rows built from HomeBnanerListItemLayout, each showing the
 * banner's title and an icon that Universal Image Loader fetches from the banner's icon URL. The
 * loader and its display options come in through setImageLoader and setImageLoaderOptions. Both
 * must be set before the list first asks for a view, because getView hands them straight to
 * displayImage.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.AppBanner;
import com.lorvirel.appstore.ui.view.HomeBnanerListItemLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeBannerAdapter extends CommonAdapter<AppBanner> {
	/**
	 * Holds the row's child views. It is stored as the row's tag, so a reused row skips the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		public ImageView tabImageView;
		public TextView tabTextView;
	}

	private com.nostra13.universalimageloader.core.ImageLoader mImageLoader = null;
	private DisplayImageOptions mDisplayImageOptions = null;

	public HomeBannerAdapter(Context c) {
		super(c);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	public void setImageLoaderOptions(DisplayImageOptions displayImageOptions) {
		mDisplayImageOptions = displayImageOptions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = (HomeBnanerListItemLayout) new HomeBnanerListItemLayout(
					context);

			viewHolder.tabTextView = (TextView) convertView
					.findViewById(R.id.homebannertext);
			viewHolder.tabImageView = (ImageView) convertView
					.findViewById(R.id.homebannerimage);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AppBanner appBanner = getItem(position);
		// A null item leaves a reused row still showing the title and image it last had.
		if (appBanner != null) {
			viewHolder.tabTextView.setText(appBanner.getTitle());

			String appIconUrl = appBanner.getIcon();
			mImageLoader.displayImage(appIconUrl, viewHolder.tabImageView,
					mDisplayImageOptions);

		}

		return convertView;
	}
}
