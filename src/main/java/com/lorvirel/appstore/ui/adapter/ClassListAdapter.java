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
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.utils.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.MessageFormat;

/**
 * The apps of a class, a search or a topic: icon, title, rating, size, downloads, and a flag when
 * the app is installed ("true" in isinstall) or can be upgraded ("true" in isupdate).
 */
public class ClassListAdapter extends CommonAdapter<App> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_def)
			.showImageForEmptyUri(R.drawable.icon_def)
			.showImageOnFail(R.drawable.icon_def).cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ClassListAdapter(Context context) {
		super(context);
	}

	/** The layout of a cell. */
	protected int layout() {
		return R.layout.class_item_layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The grid passes null for a new cell, or a cell of this layout to fill again.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout(), null);
		TextView title = (TextView) view.findViewById(R.id.title);
		RatingBar level = (RatingBar) view.findViewById(R.id.level);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		ImageView flag = (ImageView) view.findViewById(R.id.flag);
		TextView size = (TextView) view.findViewById(R.id.sizeAndLevel);
		TextView downloadcount = (TextView) view.findViewById(R.id.downloadcount);

		App app = getItem(position);
		if (app != null) {
			title.setText(app.getTitle());
			level.setRating(app.getLevel() == null ? 0 : app.getLevel());
			size.setText(AppUtil.getSizeText(app.getSize() == null ? 0 : app.getSize().intValue()));
			downloadcount.setText(MessageFormat.format(context.getResources().getString(R.string.downloadcount),
					app.getDownloadcnt() == null ? 0 : app.getDownloadcnt()));
			if ("true".equals(app.getIsupdate())) {
				flag.setImageResource(R.drawable.tag_upgrade);
			} else if ("true".equals(app.getIsinstall())) {
				flag.setImageResource(R.drawable.tag_installed);
			} else {
				flag.setImageDrawable(null);
			}
			imageLoader.displayImage(app.getIcon(), icon, options);
		}
		return view;
	}
}
