/*
 * Binds App items to rows built from AppHomeBannerListItemLayout, showing each app's title and an
 * icon loaded by Universal Image Loader. Each row also has a tag image whose background level
 * follows what AppStoreApplication reports for the app id. setImageLoader and
 * setImageLoaderOptions must run before the first getView, which calls the loader with them
 * directly.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.entity.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeHotAdapter extends CommonAdapter<App> {
	/**
	 * Holds the row's child views. It is kept in the row's tag so reused rows skip the lookups.
	 */
	public static class ViewHolder {
		public ImageView tabImageView;
		public TextView tabTextView;
		public ImageView imageViewTag;
	}

	private com.nostra13.universalimageloader.core.ImageLoader mImageLoader = null;
	private DisplayImageOptions mDisplayImageOptions = null;

	public HomeHotAdapter(Context c) {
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
			convertView = (AppHomeBannerListItemLayout) new AppHomeBannerListItemLayout(
					context);

			viewHolder.tabTextView = (TextView) convertView
					.findViewById(R.id.hometabtext);
			viewHolder.tabImageView = (ImageView) convertView
					.findViewById(R.id.hometabimage);
			viewHolder.imageViewTag = (ImageView) convertView
					.findViewById(R.id.app_item_iv_tag);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		App app = getItem(position);
		if (app != null) {
			viewHolder.tabTextView.setText(app.getTitle());

			String appIconUrl = app.getIcon();
			mImageLoader.displayImage(appIconUrl, viewHolder.tabImageView,
					mDisplayImageOptions);
			// Read on every bind, so the tag follows the application's current record for this app
			// id rather than anything saved in the row.
			Integer isupdate = ((AppStoreApplication) context.getApplicationContext()).getInstalledData(app.getAppid());

			// If the layout has no tag view or it has no background, the level step is skipped.
			// Otherwise the level is the value plus one, so a value of 0 gives level 1. A
			// level-list background uses the level to choose its image.
			if (viewHolder.imageViewTag != null
					&& viewHolder.imageViewTag.getBackground() != null) {
				viewHolder.imageViewTag.getBackground().setLevel(
						isupdate.intValue() + 1);
			}
		}

		return convertView;
	}

}
