/*
 * Lists favourite apps in AppManagerItemLayoutDef rows with the title, the favourite_time label,
 * the collect time, the rating and the icon. When an application object is set, the tag image's
 * background level is that app's installed-data value plus one. Apps that HuanDownloadManager has
 * get a downloading note, which switches to the install-failure text for a few statuses.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.service.HuanDownloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FavouriteAdapter extends CommonAdapter<App> {

	private AppStoreApplication	mApplication	= null;

	private Handler				mHandler		= new Handler();

	private ImageLoader			mImageLoader	= null;

	private DisplayImageOptions	mDisplayImageOptions = null;

	public FavouriteAdapter(Context context) {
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

		if (convertView == null) {
			
			// A new row is built only when none is recycled; every field below is rebound for the
			// current app.
			convertView = new AppManagerItemLayoutDef(context, R.layout.app_manager_item, R.id.app_item_tv_name);//自定义列表样式
		}

		App app = getItem(position);

		ImageView ico = (ImageView) convertView.findViewById(R.id.ico);

		TextView txt1 = (TextView) convertView.findViewById(R.id.app_item_tv_name);
		TextView txt2 = (TextView) convertView.findViewById(R.id.app_item_tv_charge);
		TextView txt3 = (TextView) convertView.findViewById(R.id.app_item_tv_apptype);
		RatingBar appLevel = (RatingBar) convertView.findViewById(R.id.app_item_rb_level);
		ImageView appItemIvTag = (ImageView) convertView.findViewById(R.id.app_item_iv_tag);
		TextView showTxt = (TextView) convertView.findViewById(R.id.show_txt);
		
		txt1.setText(app.getTitle());
		
		txt2.setText(R.string.favourite_time);
		txt3.setText(app.getCollecttime());
		
		// Without setmApplication the level is not touched, so a recycled row keeps the previous
		// app's tag level. The Integer is unboxed, so it must not be null; a value of 0 gives
		// level 1.
		if(mApplication != null) {
			Integer isupdate = mApplication.getInstalledData(app.getAppid());
            appItemIvTag.getBackground().setLevel(isupdate + 1);
		}
		
		appLevel.setRating(app.getRemarkLevel());	
		String appIconUrl = app.getIcon();//得到URL
		// mImageLoader is used without a null check, so setImageLoader must run before the first
		// row is drawn.
		mImageLoader.displayImage(appIconUrl, ico, mDisplayImageOptions);

		// The note is hidden for apps the download manager does not have, which also clears a note
		// left on a recycled row.
		if (HuanDownloadManager.getIns().has(app.getAppid())) {
			showTxt.setText(R.string.appDownLoading);
			showTxt.setVisibility(View.VISIBLE);
			
			// Only these five statuses replace the downloading text with install_fail; any other
			// status keeps the downloading text.
			if(app.getAppstatus() == 5 || app.getAppstatus() == 7 || app.getAppstatus() == 12 ||
			   app.getAppstatus() == 13 || app.getAppstatus() == 11) {
				showTxt.setText(R.string.install_fail);
			}
		} else {
			showTxt.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Optional; until it is called, getView leaves the tag level unchanged.
	 */
	public void setmApplication(AppStoreApplication mApplication) {
		this.mApplication = mApplication;
	}
}
