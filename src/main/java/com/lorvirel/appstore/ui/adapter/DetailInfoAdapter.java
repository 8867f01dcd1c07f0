/*
 * Shows each string item as a rounded image in a fresh detail_info_item view. The image is loaded
 * from the URL that AppUtil.getImageUrl builds from the item.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DetailInfoAdapter extends CommonAdapter<String> {

	private Integer[] imgStrings = { R.drawable.item_bg_50,
			R.drawable.app_mainitem_bg_color_02,
			R.drawable.app_mainitem_bg_color_03,
			R.drawable.app_mainitem_bg_color_04,
			R.drawable.app_mainitem_bg_color_06 };
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * item_bg_50 stands in while loading, for an empty URI and on failure. RoundedBitmapDisplayer
	 * rounds the corners with a 10 pixel radius, and images are cached on disk only.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.item_bg_50)
			.showImageForEmptyUri(R.drawable.item_bg_50)
			.showImageOnFail(R.drawable.item_bg_50).cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();

	public DetailInfoAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView may be null here; when present it is only hidden and blanked.
		if (convertView != null) {
			convertView.setVisibility(View.INVISIBLE);
			convertView.setBackgroundDrawable(null);
		}
		// Passing parent with attachToRoot false applies the layout's own params without adding
		// the view to parent.
		View view = LayoutInflater.from(context).inflate(
				R.layout.detail_info_item, parent, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.detail_imgview);
		String item = getItem(position);
		if (item != null) {
			System.out.println("image old url is " + item);
			System.out.println("image url is " + AppUtil.getImageUrl(item));
			imageLoader.displayImage(AppUtil.getImageUrl(item), imageView,
					options);
			// FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// convertView's layout params are copied only for a non-null item; otherwise the
			// inflated params stay.
			if (convertView != null) {
				view.setLayoutParams(convertView.getLayoutParams());
			}
		}
		return view;
	}

}
