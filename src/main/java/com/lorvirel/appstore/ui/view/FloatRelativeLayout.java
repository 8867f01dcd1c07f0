/*
 * Lays children out as a chain in which each child sits right of its leftId neighbour and below
 * its topId neighbour. Each child's rectangle is recorded under its thisId so that later children
 * can find where their neighbours end, and the widest right edge seen so far is tracked. When a
 * child gains focus and the content is wider than the visible width, the layout scrolls
 * horizontally so the child's centre lands on centerPoint.x. A neighbour must go through layout()
 * before any child that names it, or that child starts at 0 on that axis.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvirel.appstore.utils.Logger;

import java.util.HashMap;

public class FloatRelativeLayout extends FloatLayout {

    public FloatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        duration = 300;
    }

    public FloatRelativeLayout(Context context) {
        super(context);
        duration = 300;
    }

    @Override
    public void setLayoutWidth(int layoutWidth) {
        super.setLayoutWidth(layoutWidth);
        // The focus target is half the width, so a width of 1280 centres focused items at x 640.
        centerPoint.set(layoutWidth / 2, 0);
    }

    @Override
    public void addView(View child) {
        if (child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.setPadding(lp.leftGap, lp.topGap, lp.rightGap, lp.bottomGap);
        }
        super.addView(child);
    }

    private Point centerPoint = new Point();
    /**
     * Keyed by thisId. A child whose leftId or topId has no entry here, because the id is 0 or
     * that neighbour is not laid out yet, starts at 0 on that axis.
     */
    private HashMap<Integer, Rect> rects = new HashMap<>();
    /**
     * Largest right edge plus layoutX over every child laid out so far. The focus listener
     * compares it with the visible width to decide whether to scroll. Nothing here resets it.
     */
    private int maxRight;

    @Override
    protected void layout(int index, View child) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, params.leftId);
        params.addRule(RelativeLayout.BELOW, params.topId);
        child.setPadding(params.leftGap, params.topGap, params.rightGap, params.bottomGap);
        child.setLayoutParams(params);

        setSealUp(params);

        int marginX = 0;
        int marginY = 0;
        // Only a child with no left or top neighbour gets the layout offset as a margin. Chained
        // children already inherit it through the RIGHT_OF and BELOW rules.
        if (params.leftId == 0)
            marginX = layoutX;

        if (params.topId == 0)
            marginY = layoutY;


        params.setMargins(marginX, marginY, 0, 0);


        int left = 0;
        int top = 0;

        // For example, a left neighbour ending at right 300, a top neighbour ending at bottom 200
        // and a 150x100 child give the rect (300,200,450,300).
        Rect leftRect = rects.get(params.leftId);
        Rect topRect = rects.get(params.topId);

        if (leftRect != null)
            left = leftRect.right;

        if (topRect != null)
            top = topRect.bottom;

        Rect thisRect = new Rect(left, top, left + params.width, top + params.height);
        rects.put(params.thisId, thisRect);
        params.reset(thisRect.left, thisRect.top);
        params.focus = index;
        child.setId(params.thisId);
        childs.put(params.thisId, child);
        childsLayoutParams.add(new LayoutParams(params));

        child.setOnFocusChangeListener(itemOnFocusChangeListener);
        maxRight = Math.max(maxRight, params.r + layoutX);
    }

    private final OnFocusChangeListener itemOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v == null)
                return;

            // Scrolling happens only on gaining focus while the content overflows. Focus loss
            // still reaches the outer handler below.
            if (hasFocus && maxRight > (layoutWidth - layoutX)) {

                Logger.i(TAG, "layoutWidth=" + layoutWidth);

                LayoutParams params = (LayoutParams) v.getLayoutParams();

                cursor = params.focus;

                // For example, l 900 and width 200 give a centre of 1000, and 1000 minus 640 gives
                // x 360. With maxRight 1500, layoutWidth 1280 and freePlace 50 the upper clamp is
                // 320, so x becomes 320. Negative targets become 0.
                int paramsPoint = (params.l + params.width / 2);

                // keep the focused item centered, clamped to the scrollable range
                int x = (paramsPoint - centerPoint.x);
                if (x > (maxRight - layoutWidth + freePlace * 2))
                    x = maxRight - layoutWidth + freePlace * 2;
                if (x < 0)
                    x = 0;
                // The scroll starts from the scroller's current X and keeps the current Y.
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), x, mScroller.getCurrY(), duration);
            }

            FloatRelativeLayout.this.onFocusChange(v, hasFocus);
        }
    };

}
