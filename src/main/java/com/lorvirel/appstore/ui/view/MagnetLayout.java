/*
 * Packs tiles into columns no taller than layoutHeight and scrolls them horizontally. add() stacks
 * each tile under the previous one, or else places it beside an unsealed tile in the first free
 * gap that GetInsetLayoutParams and measure find. setSealoff then records left and right neighbour
 * ids. onLayout positions each child from its params, offset by layoutX/layoutY and inset by gap.
 * Focus changes animate a Scroller so the focused tile stays freePlace away from the edges, and a
 * "scroll" blocking is registered with DownloadPriorityManager while the animation runs. D-pad
 * left and right keys follow the neighbour ids or report to the boundary listener. setLayout and
 * setGap must come before adding, because add reads layoutHeight and gap.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lorvirel.appstore.utils.DownloadPriorityManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MagnetLayout extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Keeps each params' queue pointing at this list while it is in it. Because thisId is the list
     * size at add time, the position in the list equals thisId as long as tiles are only appended.
     */
    protected LinkedList<LayoutParams> PARAMS = new LinkedList<LayoutParams>() {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(LayoutParams object) {
            boolean result = super.add(object);
            object.queue = this;
            return result;
        };
        @Override
        public LayoutParams remove(int location) {
            LayoutParams result = super.remove(location);
            result.queue = null;
            return result;
        };
    };

    /**
     * left/top/right/bottom hold the tile's full rectangle including the gap. After reset(), width
     * and height hold the inner size with the gap removed from both sides.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * 封死位置,也就是为了不让焦点移动到该位置
         */
        public boolean sealoff;
        /**
         * 以下分别找到这个参数布局左上右下的Id
         */
        public int leftId, topId, rightId, bottomId;
        /**
         * 当前这个参数的ID
         */
        public int thisId;
        public int gap = 0;

        List<LayoutParams> queue;
        int min = Integer.MAX_VALUE;
        public int left;
        public int top;
        public int right;
        public int bottom;

        /**
         * Height already filled by tiles inset against this tile's right edge. The next inset tile
         * goes at top plus this value.
         */
        int magnetHeight;

        public int getRealWidth() {
            return width - gap * 2;
        }
        public int getRealHeight() {
            return height - gap * 2;
        }
        /**
         * Edges are computed from the full size first, then the size shrinks. For example, left 0,
         * width 200 and gap 10 give right 200 and width 180. A second call would shrink the size
         * again, to 160.
         */
        public void reset() {
            setEdges();
            width = getRealWidth();
            height = getRealHeight();
        }

        /** Right and bottom from the current size, which stays as it is. */
        void setEdges() {
            right = left + width;
            bottom = top + height;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
        /**
         * Only the edges and gap are carried over. thisId, sealoff, the neighbour ids and
         * magnetHeight start at their defaults, so thisId is 0 in every copy.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                this.left = ((LayoutParams) source).left;
                this.top = ((LayoutParams) source).top;
                this.right = ((LayoutParams) source).right;
                this.bottom = ((LayoutParams) source).bottom;
                this.gap = ((LayoutParams) source).gap;
            }
        }
        Rect convertRect(LayoutParams params) {
            return new Rect(params.left, params.top, params.right, params.bottom);
        }

        /**
         * return this's LayoutParams Rect(left, top, right, bottom)
         */
        Rect getRect() {
            return convertRect(this);
        }
        /**
         * 根据src与this的位置关系,设置sealoff、src的leftId以及this的rightId
         *
         * @param src
         */
        protected void setSealoff(LayoutParams src) {
            // Applies only when src starts exactly at this tile's right edge. The first two
            // vertical cases set src.leftId and seal this tile, and the third case only seals it.
            // For example, with this tile spanning 0-200 and src spanning 0-100, src.leftId
            // becomes this tile, this tile is sealed, and the equal tops also set rightId to src.
            if (src.left == this.right) {
                if (src.top >= this.top && src.bottom <= this.bottom) {
                    src.leftId = this.thisId;
                    this.sealoff = true;
                } else if (src.top >= this.top && src.bottom >= this.bottom) {
                    src.leftId = this.thisId;
                    this.sealoff = true;
                } else if (src.top <= this.top && src.bottom >= this.bottom) {
                    this.sealoff = true;
                }
                if (src.bottom == this.bottom) {
                    src.leftId = this.thisId;
                }
                if (src.top == this.top) {
                    this.rightId = src.thisId;
                }
            }
        }
    }

    public MagnetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context, new LinearInterpolator());
    }
    public MagnetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MagnetLayout(Context context) {
        this(context, null);
    }


    /**
     * 外部用,一个单位的长度是px,不是dp
     * @param params
     */
    public void add(LayoutParams params) {
        // thisId is the index this params will take in PARAMS, and the layout's current gap is
        // stamped on it.
        params.gap = gap;
        params.thisId = PARAMS.size();
        if (PARAMS.size() > 0) {
            LayoutParams prev = PARAMS.get(PARAMS.size() - 1);
            // Stacks the tile under the previous one if the column height allows it. For example,
            // with layoutHeight 600, prev.bottom 400 and height 200, the tile gets top 400.
            if (prev.bottom + params.height <= layoutHeight) {
                params.left = prev.left;
                params.top = prev.bottom;
                params.setEdges();
                // The stacked spot collides with an existing tile, so the tile moves beside the
                // best inset candidate. The candidate's thisId is used as a list index, which
                // relies on index equalling thisId.
                if (!measure(params)) {
                    LayoutParams insetCandidate = GetInsetLayoutParams(params);
                    LayoutParams insetParams = PARAMS.get(insetCandidate.thisId);
                    params.left = insetParams.right;
                    // The tile goes below whatever is already inset beside the candidate, and the
                    // candidate's magnetHeight grows by this tile's height.
                    params.top = insetParams.top + insetParams.magnetHeight;
                    insetParams.magnetHeight += params.height;
                    params.reset();
                } else {
                    LayoutParams insetCandidate = GetInsetLayoutParams(params);
                    LayoutParams insetParams = PARAMS.get(insetCandidate.thisId);
                    // Even when stacking fits, a free slot further left than the stacked position
                    // is preferred.
                    if (insetParams.right < params.left) {
                        params.left = insetParams.right;
                        params.top = insetParams.top + insetParams.magnetHeight;
                        insetParams.magnetHeight += params.height;
                        params.reset();
                    } else {
                        params.reset();
                    }
                }
            } else {
                // If no candidate passes measure, the returned copy has thisId 0, so the tile is
                // placed beside the first tile.
                LayoutParams insetCandidate = GetInsetLayoutParams(params);
                LayoutParams insetParams = PARAMS.get(insetCandidate.thisId);
                params.left = insetParams.right;
                params.top = insetParams.top + insetParams.magnetHeight;
                insetParams.magnetHeight += params.height;
                params.reset();
            }
            // Neighbour links are computed before the tile is appended, so it is never compared
            // with itself.
            setSealoff(params);
        } else {
            // The first tile keeps left and top at 0.
            params.reset();
        }
        PARAMS.add(params);
    }

    /**
     * Tries the given tile at the right edge of each unsealed tile, below that tile's
     * magnetHeight. The first fit starts the choice because left begins at MAX_VALUE. After that,
     * the fit with the smallest right edge is kept, and on an equal edge a smaller top replaces
     * it.
     */
    LayoutParams GetInsetLayoutParams(LayoutParams params) {
        LayoutParams inset = new LayoutParams(params);
        // insetCopy is scratch space reused for every candidate. inset is replaced by a fresh copy
        // on success, so later trials do not alter the chosen slot.
        LayoutParams insetCopy = new LayoutParams(params);
        inset.left = Integer.MAX_VALUE;
        inset.top = Integer.MAX_VALUE;
        for (LayoutParams other : PARAMS) {
            if (!other.sealoff) {
                if (other.right < inset.left) {
                    insetCopy.left = other.right;
                    insetCopy.top = other.top + other.magnetHeight;
                    insetCopy.setEdges();
                    if (measure(insetCopy)) {
                        inset = new LayoutParams(insetCopy);
                        inset.thisId = other.thisId;
                    }
                }
                if (other.right == inset.left && other.top < inset.top) {
                    insetCopy.left = other.right;
                    insetCopy.top = other.top + other.magnetHeight;
                    insetCopy.setEdges();
                    if (measure(insetCopy)) {
                        inset = new LayoutParams(insetCopy);
                        inset.thisId = other.thisId;
                    }
                }
            }
        }
        return inset;
    }

    void setSealoff(LayoutParams src) {
        for (LayoutParams params : PARAMS) {
            params.setSealoff(src);
        }
    }

    /**
     * Returns true only when the bottom fits within layoutHeight and the rectangle overlaps no
     * existing tile. Rect.intersects ignores shared edges, so adjacent tiles pass. The right side
     * is not bounded. With an empty list, only the height check applies.
     */
    boolean measure(LayoutParams params) {
        boolean result = false;
        if (params.bottom <= layoutHeight) {
            result = true;
            for (LayoutParams other : PARAMS) {
                if (Rect.intersects(params.getRect(), other.getRect()))// 相交
                {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public void add(View child, ViewGroup.LayoutParams params) {
        // The view id equals its params index, which getParam(v.getId()) and getChildAtReal depend
        // on. The first child's id is 0, the same value as NONE.
        child.setId(PARAMS.size());
        child.setOnClickListener(this);
        child.setOnLongClickListener(this);
        child.setOnFocusChangeListener(this);
        LayoutParams layoutParams = new LayoutParams(params);
        add(layoutParams);
        super.addView(child, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            layout(child);
        }
    }

    protected void onLayoutView(View view) {}

    public void layout(View view) {
        if (view.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // For example, with layoutX 40, left 0, right 200 and gap 10, the view spans x 50 to
            // 230.
            view.layout(layoutX + params.left + params.gap, layoutY + params.top + params.gap, layoutX + params.right - params.gap, layoutY + params.bottom - params.gap);
            onLayoutView(view);
        }
    }

    protected int layoutX, layoutY, layoutWidth, layoutHeight;
    protected int freePlace;// 限制边框范围,进行焦点移动可以根据此调整,例如设置值freePlace为50px
    /**
     * layoutHeight caps column height in add and measure, while layoutWidth, layoutX and freePlace
     * drive the focus scrolling.
     */
    public void setLayout(int layoutX, int layoutY, int layoutWidth, int layoutHeight, int freePlace) {
        this.layoutX = layoutX;
        this.layoutY = layoutY;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        this.freePlace = freePlace;
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "onItemClick:" + v);
        if (onItemClickListener != null) {
            // The view id serves as the item position.
            onItemClickListener.onItemClicked(v.getId(), v, this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClicked(v.getId(), v, this);
            // Returns true only when a listener took the long click.
            return true;
        }
        return false;
    }

    protected Scroller mScroller;
    protected int duration = 400;
    protected int cursor;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            cursor = v.getId();
            LayoutParams params = getParam(cursor);
            // The tile's right edge is measured against the scroll's final X. For example, with
            // right 1400, layoutX 40, layoutWidth 1280, freePlace 50 and finalX 0, 1440 exceeds
            // 1230, so x becomes 210 and the edge lands freePlace from the right.
            if ((params.right - mScroller.getFinalX() + layoutX) > layoutWidth - freePlace) {
                int x = (params.right - layoutWidth + freePlace + layoutX);
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), x, mScroller.getCurrY(), duration);
            } else if ((params.left - mScroller.getFinalX() + layoutX) < freePlace) {
                int x = params.left;
                if (params.left != 0) {
                    x = (params.left - freePlace + layoutX);
                }
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), x, mScroller.getCurrY(), duration);
            }
        }
        // Called on both gain and loss of focus. On loss, cursor still holds the last focused id.
        if (onItemFocusChangedListener != null) {
            onItemFocusChangedListener.onItemFocusChangedListener(hasFocus, cursor, v, this);
        }
    }

    protected void scrollTo(int x, int y, int xto, int yto) {
        scrollTo(x, y, xto, yto, duration);
    }
    /**
     * startScroll with a zero delta followed by setFinalX/Y animates from the current X to xto
     * over duration, starting at y vertically. The "scroll" blocking added here is removed in
     * computeScroll once the scroller finishes.
     */
    protected void scrollTo(int x, int y, int xto, int yto, int duration) {
        DownloadPriorityManager.addBlocking("scroll");
        int currX = mScroller.getCurrX();
        mScroller.startScroll(currX, y, 0, 0, duration);
        mScroller.setFinalX(xto);
        mScroller.setFinalY(yto);
        postInvalidate();
    }
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Applies the frame's position through View.scrollTo(int,int) and requests another
            // frame until the scroller is done.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        if (mScroller.isFinished()) {
            // isFinished stays true when idle, so this call repeats on every computeScroll pass
            // after a scroll ends.
            DownloadPriorityManager.removeBlocking("scroll");
        }
    }


    public static final String TAG = MagnetLayout.class.getSimpleName();

    public int getCursor() {
        return cursor;
    }
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getLayoutX() {
        return layoutX;
    }
    public void setLayoutX(int layoutX) {
        this.layoutX = layoutX;
    }
    public int getLayoutY() {
        return layoutY;
    }
    public void setLayoutY(int layoutY) {
        this.layoutY = layoutY;
    }
    public int getLayoutWidth() {
        return layoutWidth;
    }
    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }
    public int getLayoutHeight() {
        return layoutHeight;
    }
    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }
    public int getFreePlace() {
        return freePlace;
    }
    public void setFreePlace(int freePlace) {
        this.freePlace = freePlace;
    }
    public Scroller getScroller() {
        return mScroller;
    }
    public int getGap() {
        return gap;
    }
    /**
     * 小方块之间的差距,默认是零
     *
     * @param gap
     */
    public void setGap(int gap) {
        this.gap = gap;
    }
    /**
     * Read only by add, so changing it does not move tiles already placed.
     */
    public int gap = 0;// 单位为px,不是dp
    public List<LayoutParams> getParams() {
        // 返回PARAMS的一个副本
        return new ArrayList<>(PARAMS);
    }
    public LayoutParams getParam(int child) {
        // -1 maps to the first tile when any exist. Any other out-of-range index, including -1 on
        // an empty list, throws from LinkedList.get.
        if (child == -1 && PARAMS.size() > 0) {
            return PARAMS.get(0);
        }
        return PARAMS.get(child);
    }
    public void removeParam(int child) {
        // Clears the removed params' queue and shifts later entries, after which positions no
        // longer equal thisId.
        PARAMS.remove(child);
    }
    public int getCount() {
        return PARAMS.size();
    }
    public View getChildAtReal(int index) {
        // Works because add sets each view's id to its params index.
        return findViewById(index);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    LayoutParams params = PARAMS.get(cursor);
                    // A tile at the left edge hands focus out through the boundary listener.
                    // Otherwise focus moves to the leftId view. With neither a view nor a
                    // listener, the key falls through to default dispatch.
                    if (params.left == 0 && onFocusChangedFromBoundaryListener != null) {
                        onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(BOUNDARY_LEFT);
                        return result;
                    }
                    View leftView = getChildAtReal(params.leftId);
                    if (leftView != null) {
                        return leftView.requestFocus();
                    } else if (onFocusChangedFromBoundaryListener != null) {
                        onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(BOUNDARY_LEFT);
                        return result;
                    }
                }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    LayoutParams params = PARAMS.get(cursor);
                    // An unsealed tile has nothing registered on its right, so focus leaves
                    // through the listener. A sealed tile moves to its rightId view, and a rightId
                    // of NONE falls through to default dispatch.
                    if (!params.sealoff && onFocusChangedFromBoundaryListener != null) {
                        onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(BOUNDARY_RIGHT);
                        return result;
                    }
                    if (params.rightId != NONE) {
                        View rightView = getChildAtReal(params.rightId);
                        if (rightView != null) {
                            return rightView.requestFocus();
                        } else if (onFocusChangedFromBoundaryListener != null) {
                            onFocusChangedFromBoundaryListener.onFocusChangedFromBoundary(BOUNDARY_RIGHT);
                            return result;
                        }
                    }
                }
                    break;
                default:
                    break;
            }
        }
        result = super.dispatchKeyEvent(event);
        return result;
    }

    public static final int BOUNDARY_LEFT = 1;
    public static final int BOUNDARY_RIGHT = 2;
    /**
     * Also the id of the first tile, so a rightId pointing at it is treated as no neighbour.
     */
    public static final int NONE = 0;

    public interface OnFocusChangedFromBoundaryListener {
        void onFocusChangedFromBoundary(int direction);
    }

    /**
     * All four listeners are null until set, and each callback checks for null before calling.
     */
    protected OnFocusChangedFromBoundaryListener onFocusChangedFromBoundaryListener;
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected OnItemFocusChangedListener onItemFocusChangedListener;

    public void setOnFocusChangedFromBoundaryListener(OnFocusChangedFromBoundaryListener onFocusChangedFromBoundaryListener) {
        this.onFocusChangedFromBoundaryListener = onFocusChangedFromBoundaryListener;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
    public void setOnItemFocusChangedListener(OnItemFocusChangedListener onItemFocusChangedListener) {
        this.onItemFocusChangedListener = onItemFocusChangedListener;
    }
    public interface OnItemClickListener {
        public void onItemClicked(int position, View view, ViewGroup Parent);
    }
    public interface OnItemLongClickListener {
        public boolean onItemLongClicked(int position, View view, ViewGroup Parent);
    }
    public interface OnItemFocusChangedListener {
        public void onItemFocusChangedListener(boolean focus, int postion, View view, ViewGroup vp);
    }

}
