/*
 * Drives a movable focus-frame view over the grid of a tab page. When an item gains focus,
 * onFocusChange posts the shared FocusRunnable, which calls onFocusLayout to compute the item's
 * on-screen rectangle with getLayout and animate focusView there through scrollerAnimatorUtil. The
 * frame view and animator are created only in requestFocusLayout, so it must run before any focus
 * callback or layout method that uses them. The tab lifecycle calls show, hidden, onFocus and
 * onUnFocus reposition or hide the frame and move focus between the grid and the tab navigation,
 * while onFocusBoundary switches to a neighbouring tab at the grid edges. Key-downs are throttled
 * by a flag that is reset on key-up or by a delayed handler message.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.FloatLayout;
import com.lorvirel.appstore.ui.view.Tab;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.utils.AnimatorTarget;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

public class BaseListView extends SeqLayout implements  Tab {
    static final String  TAG = BaseListView.class.getSimpleName();
    protected View focusView;
    protected ScrollerAnimatorUtil scrollerAnimatorUtil;
    protected boolean care_low_performance = true;
    /**
     * When true, a gained focus enlarges the frame by 1.01, unless an earlier focus animation has
     * been started, in which case scale 1 is used.
     */
    protected boolean selected_item_scale = false;
    /**
     * A single runnable is reused for every focus change. Each change removes any pending post
     * before re-posting, so only the latest focus target gets laid out.
     */
    final FocusRunnable ONFOCUS_RUNNABLE = new FocusRunnable();
    /**
     * False until the first onFocusLayout after unFocusLayout. While it is false, the frame snaps
     * to the target before animating.
     */
    boolean focused;
    boolean scaled = false;
    AnimatorTarget  mTarget = new AnimatorTarget();
    /**
     * Set by onFocusLayout. While it is true, a scaling-mode focus gain uses scale 1 instead of
     * 1.01.
     */
    boolean  focusAnimationing = false;
    /**
     * Message code that mHandler answers with the initial frame layout.
     */
    final int INIT = 100;
    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListView(Context context) {
        super(context);
    }
    @Override
    protected void onItemClicked(View view, int p) {

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if(view == null || focusView==null)return;
        FloatLayout.ItemLayout layout = (FloatLayout.ItemLayout) view;
        int current = Integer.parseInt(view.getTag()+"");
        Logger.i(TAG, "onFocusChange hasFocus="+b+", position="+current);

        View targetView = null;
        if(layout.targets.size()!=0)targetView = layout.targets.get(0);//焦点视图 大于 0则已被占用


        // Plain frame mode: a focus gain moves the frame at scale 1 using the grid's duration.
        if(!selected_item_scale && b){//普通焦点框模式
            removeCallbacks(ONFOCUS_RUNNABLE);
            post(ONFOCUS_RUNNABLE.set(view, current, grid.getDuration(), 1f, true));
         }
        else{
            if(b){//扩大

                removeCallbacks(ONFOCUS_RUNNABLE);
                Logger.i(TAG, "focusAnimationing="+focusAnimationing);
                if(!focusAnimationing) {
                    post(ONFOCUS_RUNNABLE.set(view, current, grid.getDuration(), 1.01f, true));
                    scaled = true;
                }else{
                    post(ONFOCUS_RUNNABLE.set(view, current, grid.getDuration(), 1f, true));
                }
            }
            else{//恢复
                // A focus loss without an earlier enlargement returns at once; otherwise only the
                // flag is cleared and the frame stays where it is.
                if(!scaled)return;
                scaled = false;
            }
        }
    }


    /**
     * Returns {x, y, width, height} of the frame in grid-content coordinates, not corrected for
     * scroll. The item is scaled around its centre, then shifted by the grid's layout origin, half
     * the border and the gaps. Example: width 200 at scale 1.01 gives toWidth 202 and an x offset
     * of 1, so the frame starts one pixel left of the item.
     */
    int[]  getScrollerLayout(FloatLayout.LayoutParams lp, float wBorder, float hBorder,  float mutil_size) {
        float toWidth  = lp.width*mutil_size;
        float toHeight = lp.height*mutil_size;
        int x = (int) ((toWidth - lp.width) / 2);
        int y = (int) ((toHeight - lp.height) / 2);
        float toX = lp.l-x+grid.getLayoutX() - wBorder/2 + lp.leftGap;
        float toY = lp.t-y+grid.getLayoutY() - hBorder/2 + lp.topGap;
        float toW = toWidth+wBorder-lp.leftGap-lp.rightGap;
        float toH = toHeight+hBorder-lp.topGap-lp.bottomGap;

        Log.i(TAG,  "animation:toWidth="+toWidth+", toHeight="+toHeight);
        return new int[]{(int) toX, (int) toY, (int) toW, (int) toH};
    }

    /**
     * Same rectangle as getScrollerLayout, minus the scroller's final X and Y, so the frame lands
     * where the item will be once the current scroll finishes. Example: lp.l 400, leftGap 4,
     * layout X 60, final scroll X 300, scale 1 and no border give toX 164.
     */
    protected int[] getLayout(FloatLayout.LayoutParams lp, float wBorder, float hBorder,  float mutil_size)
    {
        float toWidth  = lp.width*mutil_size;
        float toHeight = lp.height*mutil_size;
        int x = (int) ((toWidth - lp.width) / 2);
        int y = (int) ((toHeight - lp.height) / 2);
        float toX = lp.l-x+grid.getLayoutX() - wBorder/2 + lp.leftGap - grid.getScroller().getFinalX();
        float toY = lp.t-y+grid.getLayoutY() - hBorder/2 + lp.topGap - grid.getScroller().getFinalY();
        float toW = toWidth+wBorder-lp.leftGap-lp.rightGap;
        float toH = toHeight+hBorder-lp.topGap-lp.bottomGap;

        Log.i(TAG,  "animation:toWidth="+toWidth+", toHeight="+toHeight);
        return new int[]{(int) toX, (int) toY, (int) toW, (int) toH};
    }

    /**
     * Looks up the item's params by position, converts them through getLayout and animates the
     * frame there over duration, which is cast to int.
     */
    protected void onFocusLayout(View view, int current, long duration, float mutil_size, boolean zoomChildrenView){
        if(focusView.getVisibility()!=View.VISIBLE)focusView.setVisibility(View.VISIBLE);//有焦点才显示焦点框


        focusAnimationing = true;
        mTarget.setTarget(focusView);
        FloatLayout.LayoutParams lp = grid.getLayoutParams(current);
        int[] del = getLayout(lp, 0,0,mutil_size);
        // After unFocusLayout has cleared focused, the frame is first placed on the target so that
        // the animation does not start from a stale spot.
        if(!focused){
            scrollerAnimatorUtil.layout(del[0], del[1], del[2], del[3]);
            focused = true;
        }
        scrollerAnimatorUtil.animation(del[0], del[1], del[2], del[3], (int)duration);
    }

    /**
     * Hides the view the animator targets and cancels any running animation. Clearing focused
     * makes the next onFocusLayout snap before it animates.
     */
    protected void unFocusLayout(View view) {
        focused = false;
        scrollerAnimatorUtil.getTarget().getTarget().setVisibility(View.INVISIBLE);
        scrollerAnimatorUtil.cancel();
    }

    /**
     * Holds the arguments of one pending focus layout. set returns this so a caller can post it in
     * one expression, and run forwards the fields to onFocusLayout and then drops the view
     * reference.
     */
    class FocusRunnable implements Runnable {
        private View view;
        private int  position;
        private long duration;
        private float multiple;
        private boolean callback;

        @Override
        public void run() {
            // Drops any other queued post of this same instance, so each focus change produces one
            // layout.
            BaseListView.this.removeCallbacks(this);
            onFocusLayout(view, position, duration, multiple, callback);
            view = null;
        }

        Runnable set(View view, int position, long duration, float multipleNumber, boolean zoomChildrenSize) {
            this.view = view;
            this.position = position;
            this.duration = duration;
            this.multiple = multipleNumber;
            this.callback = zoomChildrenSize;
            return this;
        }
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
        grid.detach();

    }

    /**
     * 刚被显示 - 焦点回归
     * @param initDirection 初始方向
     */
    @Override
    public void show(int initDirection,boolean mouse) {
        Boolean empty = (Boolean)ReflexUtil.execute(this,"isEmpty");
        // An empty list hands focus to the tab manager's navigation view, reached reflectively
        // through the parent's getTabManager.
        if(isEmpty()){
            TabManager mManager = (TabManager)ReflexUtil.execute(getParent(),"getTabManager");
            ReflexUtil.execute(mManager.getNavigation(),"requestFocus");

        }else{
            Logger.i(TAG, "\u88ab\u663e\u793a");

            // With a mouse, positioning is deferred to the INIT message, whose handling matches
            // the initDirection 100 case.
            if (mouse) {
                mHandler.sendEmptyMessage(INIT);
            } else {
                // initDirection 100 puts the frame on the first item and scrolls to the start. 200
                // puts it on the last item and scrolls to the end. 300 only scrolls to the start
                // and requests no focus. Any other value does nothing.
                if (initDirection == 100) {
                    layoutFocusViewByPosition(0);
                    grid.scrollLeftMost();
                    grid.requestFocus();
                } else if (initDirection == 200) {
                    layoutFocusViewByPosition(grid.getCount() - 1);
                    grid.scrollRightMost();
                    grid.requestFocus();
                } else if (initDirection == 300) {
                    grid.scrollLeftMost();
                }
            }
        }
    }

    /**
     * Snaps the frame, without animation, onto an item at scale 1 in grid-content coordinates.
     * Positions outside 0 to count-1, which covers every position on an empty grid, are ignored.
     * Unlike getLayout, the width subtracts only rightGap and the height only bottomGap.
     */
    void layoutFocusViewByPosition(int position) {
        if (position < grid.getCount()&&position >= 0) {
            FloatLayout.LayoutParams lp1 = grid.getLayoutParams(position);
            int cacheX = grid.getLayoutX();
            int cacheY = grid.getLayoutY();
            int l = cacheX + lp1.l + lp1.leftGap;
            int t = cacheY + lp1.t + lp1.topGap;
            int w = lp1.width - lp1.rightGap;
            int h = lp1.height - lp1.bottomGap;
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
        // Clears the old frame first, so the grid's focus change lays out a fresh one.
        onUnFocus();
        grid.requestFocus();
    }

    /**
     * 刚被失去焦点 - 去除焦点框
     */
    @Override
    public void onUnFocus() {
        // Acts only when the cursor is below the grid's count: it clears grid focus and hides the
        // frame.
        if (grid.getCount() > grid.getCursor()){
            View view =  grid.getChildAtReal(grid.getCursor());
            grid.clearFocus();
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
            }
        } else if(d==1) {
            TabManager mTabManager = parent.getTabManager();
            int obtain = mTabManager.getCurrentTab() + 1;
            if (obtain != mTabManager.getContainer().getCount()) {
                grid.setCursor(grid.getCount() > 0 ? grid.getCount() - 1 : 0);
                mTabManager.setDirection(true);
                mTabManager.setCurrent(obtain, false);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if(hasFocus()&&grid!=null){
           return grid.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }



   /**
    * INIT lays the frame on the first item, scrolls to the start and focuses the grid. Any other
    * code, such as the 0 sent from dispatchKeyEvent, sets flag again so key-downs are accepted.
    */
   protected final Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Removing pending messages with the same code collapses bursts into one handling.
            removeMessages(msg.what);
                switch (msg.what) {
                    case INIT:
                        removeMessages(msg.what);
                        layoutFocusViewByPosition(0);
                        grid.scrollLeftMost();
                        grid.requestFocus();
                        break;

                    default:
                        flag = true;
                        break;
                }
        }

    };
    /**
     * Cleared on each accepted key-down, and set again on key-up or when the delayed message
     * arrives keepTime ms later.
     */
    private boolean flag = true;
    private long lastKeyDownTime = 0;
    private long keepTime = 200;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == event.ACTION_DOWN) {
                if (flag) {
                    if (System.currentTimeMillis() - lastKeyDownTime > keepTime) {
                        lastKeyDownTime = System.currentTimeMillis();
                        flag = false;
                        mHandler.sendEmptyMessageDelayed(0, keepTime);
                        return super.dispatchKeyEvent(event);
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else if (event.getAction() == event.ACTION_UP) {
                flag = true;
            }
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Creates the frame view and its animator, adds the frame as a child of this layout, then
     * hides it through onUnFocus. The second setLayoutParams replaces the first, so the frame
     * starts with 0 by 0 ViewGroup params.
     */
    protected void requestFocusLayout(){
        focusView = new View(getContext()); //这里给焦点框机制生成一个焦点对象view.
        FrameLayout.LayoutParams lpFocus = new FrameLayout.LayoutParams(0,0);
        focusView.setLayoutParams(lpFocus);

        focusView.setId(Integer.MAX_VALUE);
        focusView.setLayoutParams(new ViewGroup.LayoutParams(0,0));
        scrollerAnimatorUtil = new ScrollerAnimatorUtil(focusView, getContext());
        focusView.setBackgroundResource(R.drawable.focus_0);
        addView(focusView);

        onUnFocus();
    }

    public void  remove_focus(){
        removeView(focusView);
        Logger.i(TAG,"\u5220\u9664\u4e86\u7126\u70b9\u6846");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        onUnFocus();
        return super.dispatchTouchEvent(ev);
    }

    public void setSelected_item_scale(boolean selected_item_scale) {
        this.selected_item_scale = selected_item_scale;
    }
    /**
     * The no-argument form turns scaling mode on.
     */
    public void setSelected_item_scale() {
        this.selected_item_scale = true;
    }
}
