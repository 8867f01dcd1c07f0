/*
 * Binds AppClass items into AppSpecialTopItemLayoutDef cells. A new cell is created with its item,
 * and a recycled cell is rebound to the current item. Icons load through the ImageLoader and
 * options passed to the two setters. Call both setters before the first getView, because
 * mImageLoader is used without a null check.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.AppClass;
import com.lorvirel.appstore.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppSpecialTopAdapter extends CommonAdapter<AppClass> {

	private ImageLoader mImageLoader = null;

	private DisplayImageOptions mDisplayImageOptions = null;

	public static class ViewHolder {

		public ImageView appIcon;

		public TextView appName;
	}

	public AppSpecialTopAdapter(Context context) {
		super(context);
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.mImageLoader = imageLoader;
	}

	public void setImageLoaderOptions(DisplayImageOptions options) {
		this.mDisplayImageOptions = options;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is kept only when a new cell is created; for a recycled cell it is
		// replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		AppClass app = getItem(position);
		if (convertView == null) {
			convertView = new AppSpecialTopItemLayoutDef(context, app);

			holder.appIcon = (ImageView) convertView.findViewById(R.id.top_image);
			holder.appName = (TextView) convertView.findViewById(R.id.top_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell shows the title of the item it is bound to now on selection.
			((AppSpecialTopItemLayoutDef) convertView).setListApp(app);
		}

		// A null item skips the icon load, so a recycled cell keeps the icon it showed before.
		if (app != null) {
			String url = app.getIcon();
			LogUtil.i("AppSpecialTopAdapter", "position=="+position+"url=="+url);
			mImageLoader.displayImage(url, holder.appIcon, mDisplayImageOptions);
		}
		return convertView;
	}
}
