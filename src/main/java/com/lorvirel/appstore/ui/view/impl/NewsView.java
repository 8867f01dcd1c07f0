/*
 * Shows the first three partner news entries from a LifeNewAdapter: one large 715x350dp cell and
 * two 440x174dp cells. Clicking an entry opens its partner app. attach sets the grid's geometry,
 * setData fills the cells, and dispatchKeyEvent adds hand-coded focus moves between the three
 * cells.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.Partnerdata;
import com.lorvirel.appstore.ui.adapter.LifeNewAdapter;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.utils.PackageUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;

import java.util.List;

public class NewsView extends BaseGridView {
    private LifeNewAdapter lifeZakerAdapter = new LifeNewAdapter(getContext());
    private List<App> applist;

    public NewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<Partnerdata> newses, List<App> applist){
        this.applist = applist;
        // Null or empty input leaves the grid untouched; past this check, the loop also reads
        // entries 1 and 2.
        if (newses == null || newses.size() == 0) return;
        lifeZakerAdapter.append(newses.get(0));
        this.grid.setVisible_columns(3);
        // Entry 0 takes the big params and is appended before setAdapter; entries 1 and 2 each add
        // a default cell, and one notify then refreshes all three.
        this.grid.setAdapter(getBigLayoutParams(), this.lifeZakerAdapter);
        this.grid.requestFocus();
        for (int i = 1;i<3;i++){
            this.grid.add(getDefaultLayoutParams());
            lifeZakerAdapter.append(newses.get(i));
        }
        lifeZakerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onItemClicked(View view, int position) {
        // The position indexes the adapter in append order, with 0 as the big cell.
        Partnerdata item = lifeZakerAdapter.getItem(position);
        if (item != null) {
            PackageUtil.startPartnerApp(getContext(), item);
        }
    }

    MagnetLayout.LayoutParams getDefaultLayoutParams(){
        MagnetLayout.LayoutParams defaultLayoutParams = new MagnetLayout.LayoutParams(ResolutionUtil.dip2px(getContext(), 440), ResolutionUtil.dip2px(getContext(), 174));
        defaultLayoutParams.gap = ResolutionUtil.dip2px(getContext(), 4);
        return defaultLayoutParams;
    }

    MagnetLayout.LayoutParams getBigLayoutParams(){
        MagnetLayout.LayoutParams bigLayoutParams = new MagnetLayout.LayoutParams(ResolutionUtil.dip2px(getContext(), 715), ResolutionUtil.dip2px(getContext(), 350));
        bigLayoutParams.gap = ResolutionUtil.dip2px(getContext(), 4);
        return bigLayoutParams;
    }


    @Override
    public void attach() {
        Log.i(TAG,"attach");
        Log.i(TAG, "((View)getParent()).getWidth()  is " + ((View) getParent()).getWidth());
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        grid.setGap(ResolutionUtil.dip2px(getContext(), 4));
        grid.setDuration(200);
        // The grid spans the display width, starting 60dp from the left and 120dp down, and is
        // 400dp tall.
        grid.setLayout(ResolutionUtil.dip2px(getContext(), 60), ResolutionUtil.dip2px(getContext(), 120), wm.getDefaultDisplay().getWidth(), ResolutionUtil.dip2px(getContext(), 400), ResolutionUtil.dip2px(getContext(), 55));
    }



    private void createTemplate(List<Partnerdata> newses){

    }

    public void setFocus(){
        // Focuses cell 0, the big cell, through the grid's own focus handler.
        grid.onFocusChange(0, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DOWN from cell 1 moves to cell 2, and LEFT from cell 2 jumps to cell 0; both are
                // consumed, and other keys take the normal path.
                if (grid.getChildAtReal(1).hasFocus()) {
                    grid.onFocusChange(1, false);
                    grid.onFocusChange(2, true);
                    return true;
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (grid.getChildAtReal(2).hasFocus()) {
                    grid.onFocusChange(2, false);
                    grid.onFocusChange(0, true);
                    return true;
                }
            }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
