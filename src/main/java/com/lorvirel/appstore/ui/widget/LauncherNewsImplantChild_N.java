/*
 * News tile that inflates its own layout, takes the place of the launcher's convertView and fills
 * in a title, content and author line from periodic server syncs. getView() must run first,
 * because it stores the MenuData and binds the child views that response() writes to. attach()
 * posts run(), which starts the first request with the item's data id. From then on the base class
 * repeats the request on the NEWS_LAZY_REQUEST_CRON period set in the constructor.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.ui.SpecialTopicsActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Constants;
import com.lorvirel.appstore.utils.FocusUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.MsgUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.MessageFormat;

public class LauncherNewsImplantChild_N extends LauncherLifeImplantChild_N
        implements Runnable {
    protected View convertView;
    protected MenuData data;
    private ImageView icon;
    private TextView title;
    private TextView content;
    private TextView time;
    protected DisplayImageOptions options;

    public LauncherNewsImplantChild_N(Context context) {
        super(context);
        // This turns on the base class's repeating sync. Without it, only the first request would
        // be made.
        setHeartcron(Constants.Setting.NEWS_LAZY_REQUEST_CRON);

        // Inflated into this widget itself, so findViewById in getView finds the inflated
        // children.
        LayoutInflater.from(context).inflate(
                R.layout.templet_item_news_layout, LauncherNewsImplantChild_N.this, true);
        // Corner radius of 10 dp converted to pixels, for example 15 px at density 1.5, used for
        // the rounded icon.
        int radius = ResolutionUtil.dip2px(context, 10);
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
            FocusUtil.scaleView(LauncherNewsImplantChild_N.this, 220);
        } else {
            FocusUtil.shrinkView(LauncherNewsImplantChild_N.this, 220);
        }
    }

    @Override
    public View getView(MenuData data, View convertView) {
        this.data = data;
        this.convertView = convertView;
        // The launcher's placeholder is blanked and hidden. This widget is returned in its place
        // and takes its layout params, so it sits in the same spot.
        convertView.setBackgroundDrawable(null);
        convertView.setVisibility(INVISIBLE);

        this.icon = (ImageView) findViewById(R.id.icon);
        this.title = (TextView) findViewById(R.id.title);
        this.content = (TextView) findViewById(R.id.content);
        this.time = (TextView) findViewById(R.id.time);
        ImageLoader.getInstance().displayImage(data.getB_url(), icon, options);

        ViewGroup.LayoutParams params = convertView
                .getLayoutParams();
        setLayoutParams(params);
        return LauncherNewsImplantChild_N.this;
    }

    @Override
    public Intent getIntent() {
        Intent intent = null;
        // Returns null when offline after showing a toast, so callers must check for null before
        // starting the intent.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            MsgUtil.getInstance().showToast(
                    getContext().getString(R.string.app_store_network_fail), 5000, 1);
        } else {
            intent = new Intent(getContext(), SpecialTopicsActivity.class);
            intent.putExtra("classid", data.getDataid());
            intent.putExtra("classname", data.getTitle());
            // Passes type 4, while the special tile passes 2 to the same activity.
            intent.putExtra("type", 4);
        }
        return intent;
    }

    @Override
    protected void response(Partnerdata data) {
        // Called on the main thread through the base handler, so setting text here is allowed. The
        // title, content and time views must already be bound by getView.
        Logger.i(TAG, "news response:" + data.getUrl());

        // A missing title is shown as empty text.
        title.setText(data.getTitle() == null ? "" : data.getTitle().trim());

        content.setText(data.getContent());

        // The time is substituted as argument {0} and the author as argument {1} of the
        // news_time_format resource.
        String author_time = MessageFormat.format(getResources().getString(
                R.string.news_time_format), data.getTime(), data.getAuthor());
        time.setText(author_time);
    }

    @Override
    public void attach() {
        // Posted rather than called directly, so the first request starts on a later pass of the
        // UI queue. getView must have set data by then.
        post(this);
    }

    @Override
    public void run() {
        // Drops any other pending post of this runnable, so calling attach() twice before it runs
        // starts only one request.
        removeCallbacks(this);
        Logger.i(TAG, "请求：" + data);
        request(data.getDataid());
    }
}
