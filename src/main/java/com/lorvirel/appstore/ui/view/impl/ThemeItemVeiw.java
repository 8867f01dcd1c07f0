/*
 * Builds the view for one theme tile: the layout is inflated once in the constructor, and
 * setThemeInfo loads the theme's small image with rounded corners and shows the bc_flag mark if
 * the theme is selected. getThemeView returns the inflated view for an adapter to place.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.theme.ThemeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ThemeItemVeiw {
	private View themeview;
	private ThemeInfo themeInfo;
	private ImageView bacImageView = null;
	private ImageView bacflag = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ThemeItemVeiw(Context context) {
		init(context);

		imageLoader = ImageLoader.getInstance();

		// No placeholder images, disk caching on, and corners rounded with a 10-pixel radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(null)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(
						new RoundedBitmapDisplayer(10))
				.build();
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so layout parameters come from whatever adds the view.
		themeview = inflater.inflate(R.layout.base_theme_item_layout, null,
				false);

		bacImageView = (ImageView) themeview.findViewById(R.id.bc_icon);
		bacflag = (ImageView) themeview.findViewById(R.id.bc_flag);
		
	}

	public void setThemeInfo(ThemeInfo themeInfo) {
		this.themeInfo = themeInfo;
		initView();
	}

	public ThemeInfo getIThemeInfo() {
		return themeInfo;
	}

	public View getThemeView() {
		return themeview;
	}

	private void initView() {

		if (bacImageView != null && themeInfo != null) {
					imageLoader.displayImage("drawable://" + themeInfo.getCirResID(), bacImageView,options);
			
		}
		if(bacflag!=null&&themeInfo!=null){
			// The mark is only ever made visible here; for an unselected theme it stays as the
			// layout or an earlier call left it.
			if(themeInfo.getSelected()==1){
				bacflag.setVisibility(View.VISIBLE);
			}
		}

	}

}
