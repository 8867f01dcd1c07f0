/*
 * Special-topic tile that stacks three images: a bottom image drawn into the launcher's
 * convertView, and middle and top images in the inflated templet_item_special_layout. Once the
 * bottom image loads, a reflection of it is placed in the item layout's first target view. The
 * widget's bounds are stretched upward by 60 dp so the top image can reach above the tile. Focus
 * scales the bottom image and slides the top image sideways. getIntent() opens
 * SpecialTopicsActivity with type 2, or shows a toast and returns null when offline.
 */
package com.lorvirel.appstore.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.ui.SpecialTopicsActivity;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.ImageReflect;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class LauncherSpecialImplantChild_N extends FrameLayout implements
        ImplantChild_N {
    private MenuData data;
    private View convertView;
    /**
     * Options for the bottom image, which uses an opaque colour placeholder.
     */
    private DisplayImageOptions optionsB;
    /**
     * Options shared by the middle and top images. trans_window is shown while loading, for an
     * empty URI and on failure.
     */
    private DisplayImageOptions optionsM;
    /**
     * Kept from the first successful lookup and reused on later loads.
     */
    ImageView reflectView;
    private ImageView imgB;
    private ImageView imgM;
    private ImageView imgT;
    private int radius;

    public LauncherSpecialImplantChild_N(Context context) {
        super(context);
        // Inflated into this widget so that img_middle and img_top can be found with findViewById.
        LayoutInflater.from(context).inflate(
                R.layout.templet_item_special_layout, this, true);
        radius = ResolutionUtil.dip2px(context, 10);
        optionsB = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_mainitem_bg_color_03)
                .showImageForEmptyUri(R.drawable.app_mainitem_bg_color_03)
                .showImageOnFail(R.drawable.app_mainitem_bg_color_03).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(radius))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        optionsM = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.trans_window)
                .showImageForEmptyUri(R.drawable.trans_window)
                .showImageOnFail(R.drawable.trans_window).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(radius))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            FocusUtil.scaleView(imgB, 220);
            // Animates the top image's x, its left edge in the parent's coordinates, to 50 on
            // focus and back to 0 on blur. These values are pixels, not dp.
            ObjectAnimator.ofFloat(imgT, "x", 50f).start();
        } else {
            FocusUtil.shrinkView(imgB, 220);
            ObjectAnimator.ofFloat(imgT, "x", 0f).start();
        }
    }

    @Override
    public View getView(MenuData data, View convertView) {
        this.data = data;
        this.convertView = convertView;
        layout();
        return LauncherSpecialImplantChild_N.this;
    }

    void layout() {
        if (data != null) {
            // convertView must be an ImageView here and a FloatLayout.ItemLayout in the reflection
            // step, or these casts throw ClassCastException.
            imgB = (ImageView) convertView;
            // Found in the inflated layout, so the constructor's inflate must have run first.
            imgM = (ImageView) findViewById(R.id.img_middle);
            imgT = (ImageView) findViewById(R.id.img_top);


            ImageLoader.getInstance().displayImage(data.getB_url(), imgB, optionsB,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      final android.graphics.Bitmap loadedImage) {
                            // Posted to this view's queue so the reflection is built on the UI
                            // thread.
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    removeCallbacks(this);
                                    // 取第一个目标视图作为倒影
                                    if (reflectView == null) {
                                        FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout) convertView;
                                        if (layout.targets.size() > 0
                                                && layout.targets.get(0) instanceof ImageView) {
                                            reflectView = (ImageView) layout.targets.get(0);
                                        }
                                    }
                                    // Both conditions are checked together, so a null bitmap also
                                    // skips reading the layout params.
                                    if (reflectView != null && loadedImage != null) {
                                        FloatLayout.LayoutParams lp = (FloatLayout.LayoutParams) convertView
                                                .getLayoutParams();
                                        // Scaled to convertView's width and height, which must be
                                        // positive, so the reflection matches the bottom image's
                                        // size.
                                        Bitmap loadedImage_1 = Bitmap.createScaledBitmap(
                                                loadedImage, lp.width, lp.height, true);
                                        Bitmap re = ImageReflect
                                                .createCutReflectedImage(getContext(),
                                                        loadedImage_1, 0);
                                        reflectView.setImageBitmap(re);
                                        reflectView.postInvalidate();
                                    }
                                }
                            });
                        }
                    });
            // The middle and top images load without a listener. Only the bottom image drives the
            // reflection.
            ImageLoader.getInstance().displayImage(data.getM_url(), imgM, optionsM);
            ImageLoader.getInstance().displayImage(data.getT_url(), imgT, optionsM);
            // 向上扩展区域以容纳顶层图片
            FloatLayout.LayoutParams lp = new FloatLayout.LayoutParams((FloatLayout.LayoutParams) convertView
                    .getLayoutParams());
            // Example: at density 1.5 this is 90 px. With t 300 and height 200, the params become
            // t 210 and height 290, so the bottom edge stays at 500 while the top rises.
            int bv = ResolutionUtil.dip2px(getContext(), 60);
            lp.t -= bv;
            lp.height += bv;
            lp.reset(lp.l, lp.t);
            // The widget uses the enlarged params, while the reflection above is still sized from
            // convertView's own params.
            setLayoutParams(lp);
        }
    }

    @Override
    public Intent getIntent() {
        Intent intent = null;
        // Returns null when offline, so callers must check for null before starting the intent.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            MsgUtil.getInstance().showToast(
                    getContext().getString(R.string.app_store_network_fail), 5000, 1);
        } else {
            intent = new Intent(getContext(), SpecialTopicsActivity.class);
            // The data id and title are read from the MenuData stored by getView, so getView must
            // have been called first.
            intent.putExtra("classid", data.getDataid());
            intent.putExtra("classname", data.getTitle());
            intent.putExtra("type", 2);
        }
        return intent;
    }
}
