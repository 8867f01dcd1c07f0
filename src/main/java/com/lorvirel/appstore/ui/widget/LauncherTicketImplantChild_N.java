/*
 * A launcher tile that shows a menu entry's image with rounded corners, draws a cut reflection of
 * it into a separate view, and can replace that image with one returned by a partner request.
 * getView binds the MenuData and the placeholder view, then loads the entry's image into the icon.
 * attach queues this object as a Runnable, and run passes the entry's data id to the superclass
 * request. When response later receives a non-blank URL, it reloads the icon and redraws the
 * reflection the same way. getView must come first, because run, response and getIntent all read
 * the data or views it stores.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.ui.SpecialTopicsActivity;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.ImageReflect;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 票务
 * 
 *
 */
public class LauncherTicketImplantChild_N extends LauncherLifeImplantChild_N implements Runnable {

	protected MenuData data;

	protected View convertView;

	private ImageView icon;
	ImageView reflectView;
	protected DisplayImageOptions options;
	private int radius;
	
	public LauncherTicketImplantChild_N(Context context) {
		super(context);

		// Hands the ticket-specific cron setting from Constants to the superclass's lazy request
		// scheduling.
		setHeartcron(Constants.Setting.TICKET_LAZY_REQUEST_CRON);

		LayoutInflater.from(context).inflate(R.layout.templet_item_ticket_layout, this, true);
		// Corner radius of 10 dp, converted to pixels by ResolutionUtil, for the
		// RoundedBitmapDisplayer below.
		radius = ResolutionUtil.dip2px(context, 10);
		
		// One placeholder drawable covers the loading, empty-URL and failure states. RGB_565
		// stores 2 bytes per pixel instead of ARGB_8888's 4, and IN_SAMPLE_INT downsamples by an
		// integer factor while decoding.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.app_mainitem_bg_color_03) 			
		.showImageForEmptyUri(R.drawable.app_mainitem_bg_color_03)
		.showImageOnFail(R.drawable.app_mainitem_bg_color_03)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(radius))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/**
	 * Focus gain enlarges the whole tile and focus loss shrinks it back, both with the same 220
	 * argument.
	 */
	@Override
	public void onFocusChange(boolean hasFocus) {
		if (hasFocus) {
			FocusUtil.scaleView(LauncherTicketImplantChild_N.this, 220);
		} else {
			FocusUtil.shrinkView(LauncherTicketImplantChild_N.this, 220);
		}
	}

	@Override
	public View getView(MenuData data, View convertView) {
		this.data = data;
		this.convertView = convertView;
		// The placeholder is emptied and hidden. This view then copies its layout params and is
		// returned, so it is sized like the placeholder.
		this.convertView.setBackgroundDrawable(null);
		convertView.setVisibility(View.INVISIBLE);
		icon = (ImageView) this.findViewById(R.id.icon);

		ImageLoader.getInstance().displayImage(data.getB_url(),icon,options,new SimpleImageLoadingListener(){
			@SuppressWarnings("unused")
			@Override
			public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
				// The reflection work is posted so that it runs on this view's message queue after
				// the load callback returns.
				post(new Runnable() {
					@Override
					public void run() {
						removeCallbacks(this);
						// The reflection view is looked up once, as the first target of the host
						// ItemLayout, and then cached. If there is no target, or the first one is
						// not an ImageView, no reflection is drawn.
						if (reflectView == null) {
							FloatLayout.ItemLayout fl = (FloatLayout.ItemLayout) LauncherTicketImplantChild_N.this.convertView;
							if (fl.targets.size() > 0 && fl.targets.get(0) instanceof ImageView) {
								reflectView = (ImageView) fl.targets.get(0);
							}
						}
						if (reflectView != null) {
							FloatLayout.LayoutParams lp = (FloatLayout.LayoutParams) LauncherTicketImplantChild_N.this.convertView
									.getLayoutParams();
							if (loadedImage != null) {
								// The bitmap is scaled to the host's layout width and height, so
								// the reflection matches the tile and not the source image. For
								// example, a 600x400 download in a 300x200 slot becomes 300x200.
								Bitmap bm = Bitmap.createScaledBitmap(loadedImage, lp.width,
										lp.height, true);
								Bitmap rb = ImageReflect.createCutReflectedImage(getContext(),
										bm, 0);
								reflectView.setImageBitmap(rb);
								reflectView.postInvalidate();
							}
						}
					}
				});
			}

		});
		ViewGroup.LayoutParams lp = convertView.getLayoutParams();
		setLayoutParams(lp);
		return this;
	}

	@Override
	public Intent getIntent() {
		// When offline, a toast is shown (with a 5 * 1000L = 5000 argument) and the method returns
		// null, so callers must handle a null Intent.
		if (!AppUtil.isNetworkAvailable(getContext())) {
			MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail), 5 * 1000L, Toast.LENGTH_LONG);
		} else {
			Intent i = new Intent(getContext(), SpecialTopicsActivity.class);
			// The entry's data id and title are passed as classid and classname, and type is fixed
			// at 5.
			i.putExtra("classid", data.getDataid());
			i.putExtra("classname", data.getTitle());
			i.putExtra("type", 5);
			return i;
		}
		return null;
	}

	@Override
	protected void response(Partnerdata data) {
		Logger.i(TAG, "ticket response:" + data.getUrl());
		if (data.getUrl() != null && !"".equalsIgnoreCase(data.getUrl().trim())) {
			ImageLoader.getInstance().displayImage(data.getUrl(),icon,options,new SimpleImageLoadingListener(){
				@SuppressWarnings("unused")
				@Override
				public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
					if (reflectView == null) {
						FloatLayout.ItemLayout fl = (FloatLayout.ItemLayout) convertView;
						if (fl.targets.size() > 0 && fl.targets.get(0) instanceof ImageView) {
							reflectView = (ImageView) fl.targets.get(0);
						}
					}
					if (reflectView != null) {
						FloatLayout.LayoutParams lp = (FloatLayout.LayoutParams) convertView
								.getLayoutParams();
						Bitmap bm = Bitmap.createScaledBitmap(loadedImage, lp.width, lp.height,
								true);
						Bitmap rb = ImageReflect.createCutReflectedImage(getContext(), bm, 0);
						reflectView.setImageBitmap(rb);
						reflectView.postInvalidate();
					}
				}
			});
		}
	}

	/**
	 * Running the request is deferred to the message queue rather than done inside attach.
	 */
	@Override
	public void attach() {
		post(this);
	}

	@Override
	public void run() {
		// Removes any other pending posts of this same Runnable, so several attach calls before it
		// runs lead to a single request.
		removeCallbacks(this);
		Logger.i(TAG, "请求：" + data);
		request(data.getDataid());
	}

	@Override
	protected void onDisplayHint(int hint) {
		super.onDisplayHint(hint);
	}
}
