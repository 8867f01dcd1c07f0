/*
 * Relative-layout counterpart of the focus frame. focusLayout reads the focused view's own
 * FloatLayout params, enlarges them by a fixed 1.01 in getLayout and animates the frame over 50
 * ms. The frame view lives inside grid and is moved by a custom AnimatorTarget whose set copies
 * the animated x, y, width and height onto it unless canceled. beforeShow places the frame and
 * scroll before show moves focus, and onFocusBoundary switches tabs at the grid edges.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.NotDrawChildGroup;
import com.lorvirel.appstore.ui.view.Tab;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.utils.AnimatorTarget;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

public class BaseRelativeListView extends SeqRelativeLayout implements  Tab {
    final String TAG = BaseRelativeListView.class.getSimpleName();
    protected View focusView;
    protected ScrollerAnimatorUtil scrollerAnimatorUtil;
    AnimatorTarget mTarget = new AnimatorTarget();
    /**
     * Reused buffer returned by getLayout. Each call overwrites it, so callers must read the
     * values before the next call.
     */
    int[] locations = new int[4];
    private NotDrawChildGroup focusMovePanel;

    public BaseRelativeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeListView(Context context) {
        super(context);
    }

    protected boolean focused;
    /**
     * Example: an item 300 wide at scale 1.01 gives toWidth 303 and an x offset of 1 (int of 1.5),
     * so the frame starts one pixel left. Unlike BaseListView.getLayout, the result is not
     * corrected for scroll.
     */
    int[] getLayout(FloatLayout.LayoutParams lp, float wBorder, float hBorder) {
        float mutil_size = 1.01f;
        float toWidth  = lp.width*mutil_size;
        float toHeight = lp.height*mutil_size;
        int x = (int) ((toWidth - lp.width) / 2);
        int y = (int) ((toHeight - lp.height) / 2);
        float toX = lp.l-x+grid.getLayoutX() - wBorder/2 + lp.leftGap;
        float toY = lp.t-y+grid.getLayoutY() - hBorder/2 + lp.topGap;
        float toW = toWidth+wBorder-lp.leftGap-lp.rightGap;
        float toH = toHeight+hBorder-lp.topGap-lp.bottomGap;

        Log.i(TAG, "animation:toWidth=" + toWidth + ", toHeight=" + toHeight);

        locations[0] = (int) toX;
        locations[1] = (int) toY;
        locations[2] = (int) toW;
        locations[3] = (int) toH;
        return locations;
    }


    /**
     * The view must carry FloatLayout.LayoutParams or the cast throws. Any running animation is
     * cancelled first, so the frame heads straight for the latest item. After unFocusLayout, the
     * first call snaps the frame before animating.
     */
    protected void focusLayout(View view, int c, int duration){
        if(focusView.getVisibility()!=View.VISIBLE)focusView.setVisibility(View.VISIBLE);
        mTarget.setTarget(focusView);
        FloatLayout.LayoutParams lp = (FloatLayout.LayoutParams)view.getLayoutParams();
        int[] way = getLayout(lp, 0,0);
        scrollerAnimatorUtil.cancel();
        if(!focused) {
            scrollerAnimatorUtil.layout(way[0], way[1], way[2], way[3]);
            focused = true;
        }
        scrollerAnimatorUtil.animation(way[0], way[1], way[2], way[3], 50);
    }

    protected void unFocusLayout(View view){
        // The null check lets this run before requestFocusLayout has created the animator; in that
        // case it only logs and requests garbage collection.
        if(scrollerAnimatorUtil!=null ){
            scrollerAnimatorUtil.cancel();
            if(focusView.getVisibility()==View.VISIBLE) focusView.setVisibility(View.INVISIBLE);
        }
        Logger.i(TAG, "unFocusLayout.......................");
        System.gc();
    }



    /**
     * 刚被加载
     */
    @Override
    public void attach() {

        Log.i(TAG, "attach");

    }

    /**
     * 刚被偏离
     */
    @Override
    public void detach() {

        Logger.i(TAG, "detach");
        super.detach();

    }

    /**
     * Resets focused so the next focusLayout snaps, and positions the frame and scroll. A mouse or
     * initDirection 100 goes to the first item and the start, 200 to the last item and the end,
     * and 300 only scrolls to the start.
     */
    public  void beforeShow(int initDirection,boolean mouse){
        focused = false;
        if(mouse){
            layoutFocusViewByPosition(0);
            grid.scrollLeftMost();
        }else{
            if (initDirection == 100) {
                layoutFocusViewByPosition(0);
                grid.scrollLeftMost();
            } else if (initDirection == 200) {
                layoutFocusViewByPosition(grid.getCount()-1);
                grid.scrollRightMost();
            } else if (initDirection == 300) {
                grid.scrollLeftMost();
            }
        }


    }
    /**
     * 刚被显示 - 焦点回归
     * @param initDirection 初始方向
     */
    @Override
    public void show(int initDirection, boolean mouse) {

        // An empty list passes focus to the tab navigation, which must be a View; with no parent
        // nothing happens. Otherwise the grid gets focus, except when initDirection is 300 and no
        // mouse is used.
        if(isEmpty()){
            if(getParent()!=null){
                TabContainer parent = (TabContainer) getParent();
                TabManager mManager = parent.getTabManager();
                View view = (View) mManager.getNavigation();
                view.requestFocus();
            }

        }else{
            Logger.i(TAG, "\u88ab\u663e\u793a");
            if(mouse||initDirection!= 300)
                grid.requestFocus();
        }
    }

    /**
     * Snaps the frame onto an item grown by 4 percent of its size. Example: a 300 by 200 item
     * gives difW 12 and difH 8, so the frame's left is layout X + l + leftGap - 6 and its width is
     * 300 - 2*rightGap + 12.
     */
    void layoutFocusViewByPosition(int position) {
        if (position < grid.getCount()&&position >= 0) {
            FloatLayout.LayoutParams lp1 = grid.getLayoutParams(position);
            float  wBorder = 0.04f;
            float  hBorder = 0.04f;
            int difW = (int) (lp1.width*wBorder);
            int difH = (int) (lp1.height*hBorder);
            int l = grid.getLayoutX() + lp1.l + lp1.leftGap-difW/2;
            int t = grid.getLayoutY() + lp1.t + lp1.topGap-difH/2;
            int w = lp1.width - lp1.rightGap*2 + difW;
            int h = lp1.height- lp1.bottomGap*2 + difH;
            scrollerAnimatorUtil.layout(l, t, w, h);
        }
    }
    /**
     * 刚被隐藏 - 去除焦点框
     */
    @Override
    public void hidden() {
        onUnFocus();
    }

    /**
     * 刚被获取焦点 - 焦点应该跑到列表中来
     */
    @Override
    public void onFocus() {
        grid.requestFocus();
    }

    /**
     * 刚被失去焦点 - 去除焦点框
     */
    @Override
    public void onUnFocus() {
        if (grid.getCount() > grid.getCursor()){
            View view =  grid.getChildAtReal(grid.getCursor());
            unFocusLayout(view);
        }
    }

    @Override
    protected void onFocusBoundary(int d) {
        TabContainer parent = (TabContainer)getParent();
        if(d==0) {
            TabManager mTabManager = parent.getTabManager();
            int obtain = mTabManager.getCurrentTab() - 1;
            if (obtain >= 0) {
                mTabManager.setDirection(true);
                mTabManager.setCurrent(obtain, false);
            }else{
                return;
            }
        } else if(d==1) {
            TabManager mTabManager = parent.getTabManager();
            int obtain = mTabManager.getCurrentTab() + 1;
            if (obtain == mTabManager.getContainer().getCount()) {
                return;
            }else{
                grid.setCursor(grid.getCount() > 0 ? grid.getCount() - 1 : 0);
                mTabManager.setDirection(true);
                mTabManager.setCurrent(obtain, false);
            }
        }
        layoutFocusViewByPosition(0);
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }

        if (event.getAction() == event.ACTION_DOWN) { //防抖机制处理
            if(System.currentTimeMillis()-lastKeyDownTime<50) {
                return true;
            }
            lastKeyDownTime = System.currentTimeMillis();
        }
        return super.dispatchKeyEvent(event);
    }



    /**
     * Creates the frame inside grid. The anonymous target's set applies the animated position with
     * setX and setY and the size through the layout params, and skips updates once canceled.
     */
    protected void requestFocusLayout(){
        focusView = new View(getContext());
        FloatLayout.LayoutParams lpFocus = new FloatLayout.LayoutParams(0,0);
        focusView.setLayoutParams(lpFocus);
        focusView.setBackgroundResource(R.drawable.focus_0);
        AnimatorTarget target = new AnimatorTarget(){
            @Override
            public void set() {

                      if(!canceled){
                          getTarget().setX(getX());
                          getTarget().setY(getY());
                          ViewGroup.LayoutParams lp = getTarget().getLayoutParams();
                          lp.width = (int)this.getWidth();
                          lp.height = (int)this.getHeight();
                          getTarget().setLayoutParams(lp);

                      }
            }
        };
        target.setTarget(focusView);
        scrollerAnimatorUtil = new ScrollerAnimatorUtil(target, getContext());

        grid.addView(focusView);

        if (hasFocus())//恢复焦点，放在最后
            requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onUnFocus();
        return grid.dispatchTouchEvent(ev);
    }

    private long lastKeyDownTime = 0;
}
