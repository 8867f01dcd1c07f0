/*
 * A tile that adds two images, loaded from the data's m_url and t_url, after whatever views it is
 * given, and opens the special-topics screen for its menu item on click. Both setViews and onClick
 * read the "menuBlock" and "data" values of the widget intent, so those values must be set before
 * either runs.
 */
package com.lorvirel.appstore.newUI.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuData;
import com.lorvirel.appstore.newUI.util.ItemOptionsUtil;
import com.lorvirel.appstore.newUI.view.Launcher;
import com.lorvirel.appstore.newUI.view.MagnetLayout;
import com.lorvirel.appstore.ui.SpecialTopicsActivity;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.MsgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SpecialWidget extends BaseItemWidget {
    public SpecialWidget(Context context) {
        super(context);
    }

    @Override
    public void setViews(View... views) {

        Launcher.LauncherBlock block = (Launcher.LauncherBlock) getIntent().getValue("menuBlock");
        MenuData data = (MenuData) getIntent().getValue("data");
        ImageView mImg = new ImageView(context);
        mImg.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each image gets its own LayoutParams copied from the block, so both fill the same block
        // area without sharing one params object.
        MagnetLayout.LayoutParams mLp = new MagnetLayout.LayoutParams(block.getParams());
        mImg.setLayoutParams(mLp);
        ImageView tImg = new ImageView(context);
        tImg.setScaleType(ImageView.ScaleType.FIT_XY);
        MagnetLayout.LayoutParams tLp = new MagnetLayout.LayoutParams(block.getParams());
        tImg.setLayoutParams(tLp);
        ImageLoader.getInstance().displayImage(data.getM_url(), mImg, ItemOptionsUtil.getOptionsTransWindow());
        ImageLoader.getInstance().displayImage(data.getT_url(), tImg, ItemOptionsUtil.getOptionsTransWindow());

        // Copies the caller's views and appends the two images at the end; for example, one passed
        // view gives an array of three: that view, mImg, then tImg.
        View[] views1 = new View[views.length + 2];
        System.arraycopy(views, 0, views1, 0, views.length);
        views1[views.length] = mImg;
        views1[views.length + 1] = tImg;
        super.setViews(views1);
    }

    @Override
    public void onClick() {
        // Without a network the click only shows a failure toast and opens nothing.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            MsgUtil.getInstance().showToast(getContext().getString(R.string.app_store_network_fail), 5 * 1000L, Toast.LENGTH_LONG);
            return;
        }

        MenuData info = (MenuData) getIntent().getValue("data");
        Intent intent = new Intent(getContext(), SpecialTopicsActivity.class);
        intent.putExtra("classid", info.getDataid());
        intent.putExtra("classname", info.getTitle());
        intent.putExtra("type", 2);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
