/*
 * Provides two shared Universal Image Loader option sets that differ only in the placeholder
 * drawable shown while loading, for an empty URI and on failure. Both cache on disk, honour EXIF
 * orientation, round corners with radius 10, downsample by an integer factor and decode as
 * RGB_565.
 */
package com.lorvirel.appstore.newUI.util;

import android.graphics.Bitmap;

import com.lorvirel.appstore.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ItemOptionsUtil {
	/** 设置显示图片加载方式的参数 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_mainitem_bg_color_03)
			.showImageForEmptyUri(R.drawable.app_mainitem_bg_color_03)
			.showImageOnFail(R.drawable.app_mainitem_bg_color_03)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 设置显示图片加载方式的参数 */
	static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.trans_window)
			.showImageForEmptyUri(R.drawable.trans_window)
			.showImageOnFail(R.drawable.trans_window).cacheOnDisk(true)
			.considerExifParams(true).displayer(new RoundedBitmapDisplayer(10))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	
	/**
	 * Returns the single instance built at class load, so every caller shares it.
	 */
	public static final DisplayImageOptions getOptions() {
		return options;
	}
	
	/**
	 * Variant whose placeholders use the trans_window drawable.
	 */
	public static final DisplayImageOptions getOptionsTransWindow() {
		return options1;
	}
	
}
