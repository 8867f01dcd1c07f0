/*
 * Detail-info tab built on BaseListView. setDataList creates one fixed-size grid cell per string,
 * binds the cells through a DetailInfoAdapter and creates the focus frame, while attach sets this
 * view's bounds from the screen width. Leaving at the left edge also calls the tab manager's
 * toLeft reflectively.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.ui.adapter.DetailInfoAdapter;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailInfoView extends BaseListView {

    private List<String> list;
    public View hasFocusView;


    public DetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Null or empty data is replaced by two empty strings, so the grid shows two placeholder
     * cells, while list keeps the argument as passed. Old cells are removed first, and each call
     * runs requestFocusLayout, which creates a new frame view and animator.
     */
    public void setDataList(List<String> data) {
        this.list = data;
        if(data == null || data.size() == 0) {
            data = new ArrayList<String>();
            String temp = "";
            data.add(temp);
            data.add(temp);
        }
        if(grid.getCount()>0) grid.removeAllViews();
        for (int i =0; i < data.size();i++){
            FloatLayout.LayoutParams lp = new FloatLayout.LayoutParams(ResolutionUtil.dip2px(getContext(), 350),
                    ResolutionUtil.dip2px(getContext(), 180));
            lp.bottomGap = 4;
            lp.rightGap = 4;
            lp.topGap = 4;
            lp.leftGap = 4;
            grid.add(lp);

        }
        DetailInfoAdapter detailInfoAdapter = new DetailInfoAdapter(getContext());
        detailInfoAdapter.setData(data);

        setAdapter(detailInfoAdapter);
        requestFocusLayout();

    }

    @Override
    public void attach() {
        Log.i(TAG, "attach");
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // The third argument is 80 percent of the display width; for example, 1920 px gives 1536.
        // The other values are converted from dip.
        this.setLayout(ResolutionUtil.dip2px(getContext(), 60),ResolutionUtil.dip2px(getContext(), 300), (int) (manager.getDefaultDisplay().getWidth()*0.8),  ResolutionUtil.dip2px(getContext(), 180));
        grid.setFreePlace(ResolutionUtil.dip2px(getContext(), 55));

    }

    @Override
    protected void onFocusBoundary(int d) {
        super.onFocusBoundary(d);
        if (0 == d) {
            TabContainer parent = (TabContainer)getParent();
            ReflexUtil.execute(parent.getTabManager(),"toLeft");
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // hasFocusView holds the last view passed here, whether it gained or lost focus.
        super.onFocusChange(view, b);
        hasFocusView = view;
    }
}
