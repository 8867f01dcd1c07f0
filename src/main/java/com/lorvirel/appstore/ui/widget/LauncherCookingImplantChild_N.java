/*
 * A launcher item for a cooking topic that extends LauncherLifeImplantChild_N and inflates its own
 * icon-and-title layout. getView hides the supplied cell view, takes its layout params, and shows
 * the menu title and banner. attach posts this object as a Runnable, and run calls request with
 * the item's data id. The response override replaces the title and image with the Partnerdata it
 * receives. Focus scales the whole item and shows the title only while the item is focused, and
 * getIntent opens the special topics screen with type 3.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.ui.SpecialTopicsActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LauncherCookingImplantChild_N extends
		LauncherLifeImplantChild_N implements Runnable {

	public LauncherCookingImplantChild_N(Context context) {
		super(context);
		setHeartcron("0, 0,30 5,10,13,15,20 * * ?");
		LayoutInflater.from(context).inflate(
				R.layout.templet_item_cooking_layout, this,	true);
		
		// A local radius is used here; unlike the sibling items, this class keeps no radius field.
		int radius = ResolutionUtil.dip2px(context, 10);
		
		this.options = new DisplayImageOptions.Builder()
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

	@Override
	public void onFocusChange(boolean hasFocus) {

		if(hasFocus) { 
			// Scales the whole item rather than just the icon, and the title is visible only while
			// the item has focus.
			FocusUtil.scaleView(this, 220);
			title.setVisibility(VISIBLE);
		} else { 
			FocusUtil.shrinkView(this, 220);
			title.setVisibility(INVISIBLE);
		}
		
		title.setSelected(hasFocus);
	}

	@Override
	public View getView(MenuData data,View convertView) {
		this.data = data;
		this.convertView = convertView;
		// The cell's background is cleared and the cell is hidden, so only this item's inflated
		// layout shows in that slot.
		this.convertView.setBackgroundDrawable(null);
		this.convertView.setVisibility(INVISIBLE);
		
		// The views are looked up here rather than in the constructor, so onFocusChange and
		// response need getView to have run first.
		icon = (ImageView)findViewById(R.id.icon);
		title = (TextView)findViewById(R.id.title);
		
		// Unlike the other items, there is no null check here, so data must be non-null.
		title.setText(data.getTitle());

		ImageLoader.getInstance().displayImage(data.getB_url(),
				icon, options);
		setLayoutParams(convertView.getLayoutParams());
		return this;
	}

	@Override
	public Intent getIntent() {
		Intent intent = null;

		if (!AppUtil.isNetworkAvailable(getContext())) {
			MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail),
					5000L, 1);
			intent = null;
		} else {
			intent = new Intent(getContext(), SpecialTopicsActivity.class);
			intent.putExtra("classid", data.getDataid());
			intent.putExtra("classname", data.getTitle());
			// Type 3 is passed as-is to SpecialTopicsActivity.
			intent.putExtra("type", 3);
		}
		
		return intent;
	}

	@Override
	protected void response(Partnerdata data) {
		Logger.i(TAG,"cooking response:"+data.getUrl());
		// The title always takes the response content, but the image below changes only for a
		// non-blank URL.
		title.setText(data.getContent());
		// A null, empty or whitespace-only URL leaves the banner already shown.
		if(data.getUrl()!=null&&!"".equalsIgnoreCase(data.getUrl().trim()))
		ImageLoader.getInstance().displayImage(data.getUrl(),
				icon, options);
	}

	@Override
	public void attach() {

		// run executes on the UI thread after the current work, and it relies on getView having
		// set data.
		post(this);
	}

	@Override
	public void run() {
		// Removes any other queued copies of this same Runnable, so several attach calls made
		// before it runs produce a single request.
		removeCallbacks(this);
		Logger.i(TAG,"请求："+data);
		request(data.getDataid());
	}

	private ImageView icon;
	private TextView title;
	
	
	protected DisplayImageOptions options ;

	protected MenuData data;
	protected View convertView;
	
}
