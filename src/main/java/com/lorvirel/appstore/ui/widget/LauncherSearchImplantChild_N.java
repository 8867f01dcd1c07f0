/*
 * Search tile that inflates no layout. It draws the item's image into the launcher's convertView,
 * builds a reflection of that image in the first target view of the item layout, and positions
 * itself using convertView's layout params. Focus scales only the icon, not the whole widget.
 * getIntent() opens SearchActivity without extras, or shows a toast and returns null when the
 * network is unavailable.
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
import com.lorvirel.appstore.ui.SearchActivity;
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

public class LauncherSearchImplantChild_N extends FrameLayout implements
        ImplantChild_N {
    private MenuData data;
    private View convertView;
    private DisplayImageOptions options;
    /**
     * Looked up on the first finished image load and reused after that.
     */
    ImageView reflectView;
    private ImageView icon;
    /**
     * 10 dp converted to pixels, for example 20 px at density 2, used for the rounded corners.
     */
    private int radius;

    public LauncherSearchImplantChild_N(Context context) {
        super(context);
        radius = ResolutionUtil.dip2px(context, 10);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_mainitem_bg_color_03)
                .showImageForEmptyUri(R.drawable.app_mainitem_bg_color_03)
                .showImageOnFail(R.drawable.app_mainitem_bg_color_03).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(radius))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            // Only the icon, which is convertView, is scaled. The widget around it keeps its size.
            FocusUtil.scaleView(icon, 220);
        } else {
            FocusUtil.shrinkView(icon, 220);
        }
    }

    @Override
    public View getView(MenuData data, View convertView) {
        this.data = data;
        this.convertView = convertView;
        layout();
        return LauncherSearchImplantChild_N.this;
    }

    void layout() {
        if (data != null) {
            // This cast needs convertView to be an ImageView. The reflection step below also casts
            // it to FloatLayout.ItemLayout, so it must be both, or a ClassCastException is thrown.
            icon = (ImageView) convertView;
            ImageLoader.getInstance().displayImage(data.getB_url(), icon, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      final android.graphics.Bitmap loadedImage) {
                            // The work is posted to this view's message queue, so the view changes
                            // happen on the UI thread.
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    removeCallbacks(this);
                                    // 取第一个目标视图作为倒影
                                    if (reflectView == null) {
                                        FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout) convertView;
                                        // If the item layout has no targets, or its first target
                                        // is not an ImageView, nothing is reflected. The lookup is
                                        // then tried again on the next load.
                                        if (layout.targets.size() > 0
                                                && layout.targets.get(0) instanceof ImageView) {
                                            reflectView = (ImageView) layout.targets.get(0);
                                        }
                                    }
                                    if (reflectView != null) {
                                        FloatLayout.LayoutParams lp = (FloatLayout.LayoutParams) convertView
                                                .getLayoutParams();
                                        if (loadedImage != null) {
                                            // Scaled to convertView's layout width and height so
                                            // the reflection matches the tile size. Both values
                                            // must be positive, or createScaledBitmap throws.
                                            Bitmap loadedImage_1 = Bitmap.createScaledBitmap(
                                                    loadedImage, lp.width, lp.height, true);
                                            Bitmap re = ImageReflect
                                                    .createCutReflectedImage(getContext(),
                                                            loadedImage_1, 0);
                                            // The reflection replaces whatever bitmap the target
                                            // view showed before.
                                            reflectView.setImageBitmap(re);
                                            reflectView.postInvalidate();
                                        }
                                    }
                                }
                            });
                        }
                    });
            // Built from convertView's params, so this widget takes the same position. It is set
            // right after the load starts, before the image arrives.
            FloatLayout.LayoutParams lp = new FloatLayout.LayoutParams((FloatLayout.LayoutParams) convertView
                    .getLayoutParams());
            setLayoutParams(lp);
        }
    }

    @Override
    public Intent getIntent() {
        Intent intent = null;
        // Returns null when offline, so callers must handle a null intent.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            MsgUtil.getInstance().showToast(
                    getContext().getString(R.string.app_store_network_fail), 5000, 1);
        } else {
            intent = new Intent(getContext(), SearchActivity.class);
        }
        return intent;
    }
}
