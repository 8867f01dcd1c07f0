/*
 * Lists App entries in AppManagerItemLayoutDef rows built from app_manager_item. Each call refills
 * the title, the getPaytime value, the rating and the icon. The tag image on every row gets
 * background level 2. The image loader and its options come from setters that must run before rows
 * are drawn.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.entity.App;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppUpdateListAdapter extends CommonAdapter<App> {

	private ImageLoader mImageLoader = null;
	
	private DisplayImageOptions mDisplayImageOptions = null;

	
	public boolean showAnimation = true;
	public void setImageLoader(ImageLoader imageLoader){
		this.mImageLoader = imageLoader;
	}
	
	public void setImageLoaderOptions(DisplayImageOptions options){
		this.mDisplayImageOptions = options;
	}
	public AppUpdateListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused by identity only; the fields below are rebound on each call, so a
			// recycled row shows the current app.
			convertView = new AppManagerItemLayoutDef(context,R.layout.app_manager_item,R.id.app_item_tv_name);
		}
		
		App app = getItem(position);
		
		ImageView ico = (ImageView) convertView.findViewById(R.id.ico);
		TextView txt1 = (TextView) convertView.findViewById(R.id.app_item_tv_name);
		TextView view = (TextView) convertView.findViewById(R.id.app_item_tv_charge);
		TextView txt3 = (TextView) convertView.findViewById(R.id.app_item_tv_apptype);
		RatingBar appLevel = (RatingBar) convertView.findViewById(R.id.app_item_rb_level);
		ImageView appItemIvTag = (ImageView) convertView.findViewById(R.id.app_item_iv_tag);

		txt1.setText(app.getTitle());
		txt3.setText(app.getPaytime());
		// The tag image's background picks its level 2 state. The layout must give this image a
		// background, or getBackground returns null here.
		appItemIvTag.getBackground().setLevel(2);

		appLevel.setRating(app.getRemarkLevel());
		String appIconUrl = app.getIcon();//得到URL
		// mImageLoader is used without a null check, so setImageLoader must have been called.
		mImageLoader.displayImage(appIconUrl, ico, mDisplayImageOptions);
		return convertView;
	}
}
