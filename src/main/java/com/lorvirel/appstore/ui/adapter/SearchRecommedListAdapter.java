/*
 * Builds each recommended-search row as a fresh searchrec_item_layout view filled with the App's
 * title, category and icon. The row copies the layout params of the hidden convertView.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 推荐搜索列表
 */
public class SearchRecommedListAdapter extends CommonAdapter<App> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Same loading as the app list: icon_def placeholders, disk cache, integer subsampling and
	 * RGB_565 decoding.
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

	public SearchRecommedListAdapter(Context context) {
		super(context);
		dbManager = AppStoreDBManagerImpl.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView must be non-null here; it is only blanked and hidden, never reused.
		convertView.setBackgroundDrawable(null);
		convertView.setVisibility(View.INVISIBLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.searchrec_item_layout, null);
		// These widget fields are shared by all calls and only point into the most recently built
		// row.
		title = (TextView) view.findViewById(R.id.title);
		level = (RatingBar) view.findViewById(R.id.level);
		icon = (ImageView) view.findViewById(R.id.icon);
		size = (TextView) view.findViewById(R.id.sizeAndLevel);

		// getItem returns null outside the current page, which leaves the inflated widgets
		// unfilled.
		App newapp = getItem(position);

		if (newapp != null) {

			title.setText(newapp.getTitle());
			// The sizeAndLevel view shows the category here, not a size.
			size.setText(newapp.getCategory());
			imageLoader.displayImage(newapp.getIcon(), icon, options);

		}
		// Layout params are copied even for a null item, so an empty row still fills the
		// placeholder's slot.
		view.setLayoutParams(convertView.getLayoutParams());
		return view;
	}

}
