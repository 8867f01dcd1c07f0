/*
 * A base for tiles that show one remote image. setWidgetIntent keeps the intent, reads the block
 * and MenuData from it, and loads the data's image URL into an ImageView filling the block. For
 * blocks that reach far enough down the layout, it adds a second view holding a mirrored
 * reflection beneath the image. Subclasses read the same DATA entry through getIntent in their
 * click handlers.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.newUI.util.ItemOptionsUtil;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.newUI.view.MagnetLayout;
import com.lorvirel.appstore.utils.ImageReflect;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BaseItemWidget extends ItemWidget {

	public BaseItemWidget(Context context) {
		super(context);
	}

	protected Context getContext() {
		return context;
	}

	// widgetIntent start
	private WidgetIntent mWidgetIntent;

	protected WidgetIntent getIntent() {
		return mWidgetIntent;
	}

	@Override
	public void setWidgetIntent(WidgetIntent intent) {
		this.mWidgetIntent = intent;

		Launcher.LauncherBlock menuBlock = (Launcher.LauncherBlock) intent
				.getValue(ParamsType.MENUBLOCK);

		MenuData menuData = (MenuData) intent.getValue(ParamsType.DATA);

		final ImageView iv = new ImageView(context);
		iv.setLayoutParams(menuBlock.getParams());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		// Only blocks whose bottom edge is at 480dp or more from the layout top get a reflection
		// view. Others get the image alone.
		if (menuBlock.getParams().bottom >= ResolutionUtil.dip2px(context, 480)) {
			final MagnetLayout.LayoutParams layoutParams = new MagnetLayout.LayoutParams(
					menuBlock.getParams());
			// The reflection's params copy the block's, then start where the block ends, pulled
			// back by the gap.
			layoutParams.top = menuBlock.getParams().bottom - layoutParams.gap;
			layoutParams.reset();

			final ImageView reflection = new ImageView(context);
			reflection.setScaleType(ImageView.ScaleType.FIT_START);
			reflection.setLayoutParams(layoutParams);

			ImageLoader.getInstance().displayImage(menuData.getB_url(), iv,
					ItemOptionsUtil.getOptions(),
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The loaded image is scaled to the reflection view's size before
							// reflecting, so the reflection matches that box rather than the
							// source bitmap.
							Bitmap mBitmap = Bitmap.createScaledBitmap(
									loadedImage, layoutParams.width,
									layoutParams.height, true);
							Bitmap temp = ImageReflect
									.createCutReflectedImage(context, mBitmap,
											0);
							reflection.setImageBitmap(temp);
						}
					});

			setViews(iv, reflection);

		} else {
			ImageLoader.getInstance().displayImage(menuData.getB_url(), iv,
					ItemOptionsUtil.getOptions());
			setViews(iv);
		}
	}

	// widgetIntent end

}
