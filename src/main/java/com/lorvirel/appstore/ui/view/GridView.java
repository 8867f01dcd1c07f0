/*
 * Lays out adapter items in a horizontally scrolling grid filled column by column, reusing a fixed
 * ring of childCount child views. notifyDataChanged binds the positions from startPosition onward
 * into that ring. It gives each view its offsets, its id (the adapter position) and its tag (the
 * ring slot), and registers the grid as its focus listener. onLayout places the children from
 * those offsets, while the D-pad handling moves cursor (the focused slot), shifts startPosition
 * one column at a time and animates the scroller. computeScroll rebinds once the animation ends,
 * and layout params and rows must be set before setAdapter.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.lorvirel.appstore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class GridView extends FloatLayout {

    public interface OnItemClickListener {
        public void onItemClicked(int cursor, int id, View view, Object object,
                                  GridView parent);
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int cursor, int id, View view, Object object,
                                   GridView parent);

        public void onItemUnSelected(int cursor, int id, View view,
                                     Object object, GridView parent);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClicked(int cursor, int id, View view,
                                         Object object, GridView parent);
    }

    private LayoutParams mParams;
    protected View focusView, shadowView;
    /**
     * Holds the ring of child views, indexed by slot (position % childCount); a slot is filled
     * once and then rebound.
     */
    private final List<View> REPEAT_QUEUE = new ArrayList<View>();
    private BaseAdapter adapter;
    /**
     * childCount is the ring size, normally column × row. scrollColumn is the column at which the
     * window advances, and xto holds the last scroll target.
     */
    private int column = 4, row = 3, childCount, scrollColumn, xto;
    /**
     * startPosition is the adapter position shown in the first visible column and stays a multiple
     * of row.
     */
    int startPosition = 0, total = 0;
    /**
     * Key-repeat gate: cleared on each accepted key down, and set again by key up or by mHandler
     * 200 ms later.
     */
    private boolean flag = true;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView(Context context) {
        super(context);
    }

    /**
     * Unlike setLayoutColumnAndRow, this sets childCount directly and leaves column as it was.
     */
    public void setLayout(LayoutParams params, int row, int childCount,
                          int scrollColumn) {
        this.mParams = params;
        this.row = row;
        this.childCount = childCount;
        this.scrollColumn = scrollColumn;
    }

    public GridView setLayout(LayoutParams params) {
        this.mParams = params;
        return this;
    }

    public GridView setLayoutLocation(int x, int y) {
        this.setLayoutX(x);
        this.setLayoutY(y);
        return this;
    }

    public GridView setLayoutColumnAndRow(int column, int row) {
        this.column = column;
        this.row = row;
        // The ring needs one view per visible cell; for example 6 × 2 gives 12.
        this.childCount = column * row;
        return this;
    }

    public GridView setLayoutScrollColumn(int scrollColumn) {
        this.scrollColumn = scrollColumn;
        return this;
    }

    View getRepeatView(int index) {
        return REPEAT_QUEUE.size() > index ? REPEAT_QUEUE.get(index) : null;
    }

    void callback(View view) {
        REPEAT_QUEUE.add(view);
    }

    /**
     * Drops all children and the ring, then jumps to the origin with zero duration, so the next
     * bind starts from slot 0.
     */
    public void reset() {
        this.removeAllViews();
        REPEAT_QUEUE.clear();
        startPosition = 0;
        cursor = 0;
        scrollTo(0, 0, 0, 0, 0);
    }

    void scrollToPosition(int position) {
        // Clamps to the last item, so positions past the end behave like scrollToLast.
        if (position >= adapter.getCount()) {
            position = adapter.getCount() - 1;
        }
        // Picks the column that starts the window so the target lies scrollColumn − 2 columns in
        // from the left; negative results clamp to 0.
        int end = position / row - scrollColumn + 2;
        if (end < 0) {
            end = 0;
        }
        startPosition = row * end;
        int x = end * mParams.width;
        scrollTo(mScroller.getCurrX(), 0, x, 0);
    }

    void scrollToLast() {
        scrollToPosition(adapter.getCount() - 1);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        notifyDataChanged();
        // getIdFromPosition maps the focused slot to its adapter position. If that position now
        // lies past the data's end, focus goes to the last item instead.
        if (getIdFromPosition(cursor) > adapter.getCount() - 1) {
            this.requestLastFocus();
        } else {
            this.requestFocus();
        }
    }

    public int getIdFromPosition(int position) {
        // Converts a ring slot into the adapter position bound to it, or −1 when no child exists
        // at that slot.
        return position < getCount() ? getChildAtReal(position).getId() : -1;
    }

    public void notifyDataChanged() {
        if (adapter == null) {
            return;
        }
        // Empty data clears the ring and the scroll, so no stale cells remain.
        if (adapter.getCount() == 0) {
            reset();
            return;
        }
        // This is the start that scrollToLast sets, e.g. 2 x (299 / 2 - 5 + 2) = 292. A
        // later start means the data shrank, so the window snaps to the end.
        int endPosition = row * Math.max(0, (adapter.getCount() - 1) / row - scrollColumn + 2);
        if (startPosition > endPosition) {
            scrollToLast();
        }

        // Child views are recycled in a ring of childCount slots
        int start = startPosition;
        int end = start + childCount;
        for (int i = start; i < end; i++) {
            // Walks the ring from the start slot; with start 292 and 12 slots, positions 292 to
            // 303 use slots 4, 5, … 11, 0, … 3.
            int index = i % childCount;
            View view = getRepeatView(index);
            if (i < adapter.getCount()) {
                if (view == null) {
                    // Creates the slot's view on the first pass only; later passes rebind the same
                    // view.
                    view = adapter.getView(i, null, this);
                    callback(view);
                    childs.put(index, view);
                    view.setLayoutParams(new LayoutParams(mParams));
                    super.addView(view);
                } else {
                    view = adapter.getView(i, view, this);
                }
            }
            if (view == null) {
                continue;
            }
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            // Slots past the data's end keep their view but are sized 0×0 at the origin, so they
            // take no space.
            if (i >= adapter.getCount()) {
                params.height = 0;
                params.width = 0;
                params.reset(0, 0);
            } else {
                // Fills column by column: with 2 rows, position 5 goes to row 1, column 2, so its
                // left offset is 2 × mParams.width.
                int row = i % this.row;
                int column = (i - row) / this.row;
                params.l = column * mParams.width;
                params.t = row * mParams.height;
                params.width = mParams.width;
                params.height = mParams.height;
                params.reset(params.l, params.t);
                view.setFocusable(true);
                view.setId(i);
                view.setTag(index);
                view.setOnFocusChangeListener(this);
            }
            if (null != view) {
                layout(view);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Offsets each child by layoutX/layoutY and insets it by its gaps on every side.
        Logger.i(TAG, "onLayou .........................................");
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAtReal(i);
            FloatLayout.LayoutParams params = (FloatLayout.LayoutParams) view
                    .getLayoutParams();
            view.layout(params.l + layoutX + params.leftGap, params.t
                    + layoutY + params.topGap, params.r + layoutX
                    - params.rightGap, params.b + layoutY - params.bottomGap);
        }
    }

    @Override
    void display() {

    }

    @Override
    public void layout() {
        // Re-layout rebinds through setAdapter, which also restores focus.
        setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the ring slot, so cursor always refers to a slot, not an adapter position.
        cursor = Integer.parseInt(v.getTag() + "");
        if (onItemClickedListener != null) {
            // getItem uses the view id, which holds the adapter position.
            onItemClickedListener.onItemClicked(cursor, v.getId(), v,
                    adapter.getItem(v.getId()), this);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            cursor = Integer.parseInt(v.getTag() + "");
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(cursor, v.getId(), v,
                        adapter.getItem(v.getId()), this);
            }
        } else {
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemUnSelected(cursor, v.getId(), v,
                        adapter.getItem(v.getId()), this);
            }
        }
    }

    public boolean requestFirstFocus() {
        View view = findViewById(0);
        return view != null ? view.requestFocus() : false;
    }

    public boolean requestLastFocus() {
        View view = findViewById(adapter.getCount() - 1);
        return view != null ? view.requestFocus() : false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focuses the child in the cursor slot when that slot exists and is not slot 0; otherwise
        // it falls back to the default focus search.
        return getCount() > cursor && cursor > 0 ? getChildAtReal(cursor)
                .requestFocus() : super.requestFocus(direction,
                previouslyFocusedRect);
    }

    @Override
    public void computeScroll() {
        // Applies each animation step. After the scroller finishes, the visible window is rebound
        // to the new startPosition.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mScroller.isFinished()) {
            notifyDataChanged();
        }
    }

    @Override
    protected void scrollTo(int fx, int fy, int tx, int ty, int duration) {
        xto = tx;
        // Starts a zero-length scroll from the current X and then moves its end point, so the
        // scroller animates toward (tx, ty) over duration.
        mScroller.startScroll(mScroller.getCurrX(), fy, 0, 0, duration);
        mScroller.setFinalX(tx);
        mScroller.setFinalY(ty);
        postInvalidate();
        Logger.i(TAG, "duration=" + duration);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; a key up re-enables input at once.
        if (event.getAction() == 0) {
            // Throttle key repeats: accept one key down per 200 ms
            if (!flag) {
                return true;
            }
            flag = false;
            mHandler.sendEmptyMessageDelayed(0, 200);
            // Rebinds before moving, so getChildAtReal ids match the current window.
            this.notifyDataChanged();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (getCount() > cursor
                            && (getChildAtReal(cursor).getId() % row) > 0) {
                        cursor--;
                    }
                    return requestFocus();
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getCount() > cursor) {
                        int id = getChildAtReal(cursor).getId();
                        // On the last item, if it is not in the bottom row, focus jumps to the
                        // previous column's bottom cell. With 2 rows and last id 298, that is 298
                        // − 1 = 297.
                        if (id == adapter.getCount() - 1) {
                            int col = id % row;
                            if (col < row - 1) {
                                id = id - (col + 1);
                                View view = findViewById(id);
                                if (view != null) {
                                    return view.requestFocus();
                                }
                            }
                            return true;
                        } else {
                            // Moves down only when the item is not in the bottom row.
                            if ((id % row) < (row - 1)) {
                                cursor++;
                            }
                        }
                    }
                    return requestFocus();
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    int id = getIdFromPosition(cursor);
                    // Only items in column 0 (id < row) cannot move left.
                    if (id / row != 0) {
                        // When the item is in the first visible column and a column exists before
                        // it, the window shifts back one column and scrolls left by one cell
                        // width.
                        if (id < startPosition + row && startPosition >= row) {
                            startPosition -= row;
                            notifyDataChanged();
                            scrollTo(mScroller.getCurrX(), 0,
                                    mScroller.getFinalX() - mParams.width, 0,
                                    duration);
                            postInvalidate();
                        }
                        cursor -= row;
                        // Wraps the slot around the ring: cursor 1 with 2 rows becomes −1, then 12
                        // − 1 = 11.
                        if (cursor < 0) {
                            cursor = childCount + cursor;
                        }
                        return requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    View view = getChildAtReal(cursor);
                    // A cell row positions to the right exists, so the move stays in the same row
                    // of the next column.
                    if (view.getId() < adapter.getCount() - row) {
                        Logger.i(TAG, "cursor=" + cursor);
                        cursor += row;
                        cursor = cursor % childCount;
                        FloatLayout.LayoutParams params = (FloatLayout.LayoutParams) getChildAtReal(
                                cursor).getLayoutParams();
                        // Counts how many cell widths the new cell's right edge lies past the
                        // scroll target; at scrollColumn (5 here) the window advances one column.
                        int diff = (params.r - mScroller.getFinalX())
                                / params.width;
                        if (diff == scrollColumn) {
                            startPosition += row;
                            scrollTo(mScroller.getCurrX(), 0,
                                    mScroller.getFinalX() + mParams.width, 0,
                                    duration);
                            postInvalidate();
                            Logger.i(TAG, "startPosition=" + startPosition);
                            Logger.i(TAG, "mScroller x=" + mScroller.getFinalX());
                        }
                        return requestFocus();
                    } else if (view.getId() < adapter.getCount() - 1) {
                        scrollToLast();
                        view = findViewById(adapter.getCount() - 1);
                        return view.requestFocus();
                    } else {
                        return true;
                    }
                default:
                    break;
            }
        } else if (event.getAction() == 1) {
            flag = true;
        }
        return super.dispatchKeyEvent(event);
    }

    private OnItemClickListener onItemClickedListener;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickedListener(OnItemClickListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public void setOnItemLongClickListener(
            OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemSelectedListener(
            OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    protected final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Re-enables key handling 200 ms after an accepted key down, even if no key up
            // arrives.
            flag = true;
        }

    };

}
