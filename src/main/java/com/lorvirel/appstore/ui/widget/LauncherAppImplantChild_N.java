/*
 * A launcher grid item for one app. getView takes the given cell view as its image target and
 * loads the item's banner URL through Universal Image Loader, with rounded corners and a single
 * placeholder. When loading finishes, a posted task scales the bitmap to the cell's layout size
 * and draws a cut reflection into the item layout's first target. Focus scales the image up or
 * down. getIntent opens the app detail screen for the item's id, or shows a toast and returns null
 * when there is no network.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.ui.AppDetailActivity;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.AppUtil;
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

public class LauncherAppImplantChild_N extends FrameLayout implements ImplantChild_N {

	public LauncherAppImplantChild_N(Context context) {
		super(context);
		
		// Corner radius for RoundedBitmapDisplayer: 10 dp converted to pixels by ResolutionUtil.
		radius = ResolutionUtil.dip2px(context, 10);
		// One drawable covers loading, empty URI and failure, so the cell is never blank. RGB_565
		// drops alpha and uses half the memory of ARGB_8888, and IN_SAMPLE_INT decodes images
		// downscaled by an integer sample factor.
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
			// bg is set only by getView with non-null data, so focus changes must come after that
			// binding.
			FocusUtil.scaleView(bg, 220);
		} else { 
			FocusUtil.shrinkView(bg, 220);
		}
	}
	
	@Override
	public View getView(MenuData data,View convertView) {
		this.data = data;
		this.convertView = convertView;

		// layout does nothing when data is null, so the item keeps whatever it showed before.
		layout();
		
		return this;
	}

	void layout() {

		if(data != null) {

			// convertView must be both an ImageView (here) and a FloatLayout.ItemLayout (in the
			// posted task), since it is cast to each.
			bg = (ImageView)convertView;
			
			ImageLoader.getInstance().displayImage(data.getB_url(),
					bg, options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, final Bitmap loadedImage) {
							
							// The reflection work is posted to this view's message queue instead
							// of running inside the loader callback.
							post(new Runnable(){

								@Override
								public void run() {
									
									removeCallbacks(this);
									// the reflection target is the first target of the item layout
									if(reflectView == null) {
										FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout)convertView;
										// Once found, reflectView is cached and later loads reuse
										// it. If the first target is missing or is not an
										// ImageView, no reflection is drawn.
										if(layout.targets.size() > 0 && layout.targets.get(0) instanceof ImageView) {
											reflectView = (ImageView) layout.targets.get(0);
										}
									}
									
									if(reflectView != null) {
										FloatLayout.LayoutParams params = (FloatLayout.LayoutParams)convertView.getLayoutParams();
										
										Logger.i("LauncherAppImplantChild_N",
												"params is " + params
												);
										
										if(loadedImage != null) {
											// The loaded image is scaled to the cell's
											// layout-param width and height, so the reflection
											// matches the shown size. createScaledBitmap throws
											// when either value is 0 or negative, as with
											// MATCH_PARENT (-1), so the params must hold real
											// pixel sizes.
											Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, params.width, params.height, true);
											Bitmap reflectBitmap = ImageReflect.createCutReflectedImage(getContext(), bitmap, 0);
											reflectView.setImageBitmap(reflectBitmap);
										}
									}
								}
								
							});

						}
					});
			
			// Adopts the cell's layout params so this FrameLayout fills the same slot in the
			// FloatLayout.
			setLayoutParams(convertView.getLayoutParams());
		}

	}


	@Override
	public Intent getIntent() {
		
		Intent intent = null;

		// A null return means no screen opens, and the toast gives the reason.
		if (!AppUtil.isNetworkAvailable(getContext())) {
			MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail),
					5000L, 1);
			intent = null;
		} else {
			intent = new Intent(getContext(), AppDetailActivity.class);
			// data is dereferenced here, so getView must have bound non-null data before a click.
			intent.putExtra("appid", data.getDataid());
		}

		return intent;
		
	}
	
	protected DisplayImageOptions options;

	protected MenuData data;
	protected View convertView;
	protected ImageView bg;
	
	private int radius;
	/**
	 * Reflection target, found lazily as the first target of the item layout.
	 */
	ImageView reflectView;
}
