/*
 * Builds each app row as a fresh app_item_layout view. The convertView handed in is blanked and
 * hidden rather than reused. The row's widgets are looked up into shared fields and filled from
 * the App at that position. The icon loads asynchronously through the shared ImageLoader, and the
 * row takes over convertView's layout params.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.db.interfaces.impl.AppStoreDBManagerImpl;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.MessageFormat;

public class AppListAdapter extends CommonAdapter<App> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shows icon_def while loading, for an empty URI and on failure, and caches on disk. Decoding
	 * uses an integer sample size and RGB_565 at 2 bytes per pixel, so a 100x100 icon takes 20,000
	 * bytes instead of 40,000 in ARGB_8888.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_def)
			.showImageForEmptyUri(R.drawable.icon_def)
			.showImageOnFail(R.drawable.icon_def).cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 图标
	 */
	private ImageView icon;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 描述
	 */
	private TextView msg;
	/**
	 * 大小
	 */
	private TextView size;
	/**
	 * 下载数量
	 */
	private TextView downloadcunt;
	/**
	 * 等级
	 */
	private RatingBar level;

	/**
	 * 更新标记
	 */
	private ImageView flag;

	private AppStoreDBManager dbManager;

	public AppListAdapter(Context context) {
		super(context);
		dbManager = AppStoreDBManagerImpl.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView must not be null here, since it is used without a check.
		convertView.setBackgroundDrawable(null);
		convertView.setVisibility(View.INVISIBLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.app_item_layout, null);
		// These fields are shared by all calls and only point into the most recently built row.
		title = (TextView) view.findViewById(R.id.title);
		level = (RatingBar) view.findViewById(R.id.level);
		icon = (ImageView) view.findViewById(R.id.icon);
		flag = (ImageView) view.findViewById(R.id.flag);
		size = (TextView) view.findViewById(R.id.sizeAndLevel);
		downloadcunt = (TextView) view.findViewById(R.id.downloadcount);

		// Drops any load still pending for this ImageView before the new one is started.
		imageLoader.cancelDisplayTask(icon);
		App newapp = (App) getItem(position);

		if (newapp != null) {

			title.setText(newapp.getTitle());
			// getSize() must be non-null, as intValue() is called on it directly.
			size.setText(AppUtil.getSizeText(newapp.getSize().intValue()));
			// MessageFormat fills the placeholders of the downloadcount string. A numeric count
			// gets locale grouping, e.g. 12345 becomes 12,345 in an English locale.
			downloadcunt.setText(MessageFormat.format(context.getResources()
					.getString(R.string.downloadcount), newapp
					.getDownloadcnt()));
			imageLoader.displayImage(newapp.getIcon(), icon, options);

		}
		// The new row takes convertView's layout params, so it sits in the slot of the hidden
		// placeholder.
		view.setLayoutParams(convertView.getLayoutParams());
		return view;
	}

}
