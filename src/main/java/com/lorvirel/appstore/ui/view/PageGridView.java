/*
 * Shows adapter items as pages of mColumns by mRows cells, one page at a time. When D-pad focus
 * leaves the edge of a page, the grid slides to the next or previous page. Two stacked panels take
 * turns: notifySetDataChanged fills the hidden one, places it one width or height beside the
 * current one, and scrolls this whole view toward it with a Scroller driven from computeScroll.
 * Item views carry their adapter position as their id, so selection, focus lookup and click
 * callbacks all use adapter positions. Detached item views go into a pool and return to the
 * adapter as convertView.
 */
package com.lorvirel.appstore.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class PageGridView extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener, View.OnLongClickListener {

	public static final int LINEAR_TYPE_VERTICAL = 0;

	public static final int LINEAR_TYPE_HORIZONTAL = 1;

	private NotifySetDataChangedListener notifySetDataChangedListener;

	private ViewPanel panel01;

	private ViewPanel panel02;

	/**
	 * Points at the panel being shown; the other panel is refilled for the next flip.
	 */
	private ViewPanel mCurrent;

	/**
	 * Pixel origin added to every cell's left edge in panel layout and getLocation; layoutY does
	 * the same for the top edge.
	 */
	private int layoutX;

	private int layoutY;

	private int mColumns;

	private int mRows;

	/**
	 * Adapter position of the focused item, not an index within the page.
	 */
	private int selection;

	private BaseAdapter adapter;

	/**
	 * Items per page, mColumns times mRows, kept in step by setColumns and setRows; it is also the
	 * step between page start offsets.
	 */
	private int count;

	/**
	 * Pool of detached item views: free adds to it, and getKeepView takes from its front.
	 */
	private List<View> frees = new ArrayList<View>();

	private int duration = 400;

	protected int linerType = LINEAR_TYPE_HORIZONTAL;

	private Scroller mScroller;

	protected OnItemClickListener onItemClickListener;

	protected OnItemLongClickListener onItemLongClickListener;

	protected OnItemFocusChangedListener onItemFocusChangedListener;

	/**
	 * Inset in pixels on every side of each cell, so an item is the cell size minus twice the gap.
	 */
	private int gap;

	/**
	 * Adapter position of the first item on the shown page; page flips move it by count.
	 */
	private int offset;

	/**
	 * True only while notifySetDataChanged runs, so focus callbacks fired while panels refill can
	 * detect that through isFocusAutoFilter.
	 */
	private boolean focusAutoFilter = false;

	/**
	 * Size of one cell with its gap; layout and getLocation multiply it by column and row.
	 */
	private ViewGroup.LayoutParams defaultLayoutParams;

	public void setNotifySetDataChangedListener(NotifySetDataChangedListener notifySetDataChangedListener) {
		this.notifySetDataChangedListener = notifySetDataChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Computed only once, so a later resize or column change keeps the old cell size. Example:
		// 1280 by 720 with 4 columns and 2 rows gives 320 by 360 cells. Columns and rows must be
		// set to nonzero values before the first sizing.
		if (defaultLayoutParams == null) {
			int cellw = w / mColumns;
			int cellh = h / mRows;
			defaultLayoutParams = new ViewGroup.LayoutParams(cellw, cellh);
			defaultLayoutParams.width = cellw;
			defaultLayoutParams.height = cellh;
		}
	}

	public PageGridView(Context context) {
		this(context, null);
	}

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		panel01 = new ViewPanel(context);
		addView(panel01);
		panel02 = new ViewPanel(context);
		addView(panel02);
		mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
	}

	public void setLinerType(int linerType) {
		this.linerType = linerType;
	}

	public void setAdapter(BaseAdapter adapter) {
		// Every later data change refreshes the shown page in place through the -1 offset.
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				notifySetDataChanged(-1);
			}

		});
		this.adapter = adapter;
		notifySetDataChanged(-1);
	}

	public void setColumns(int columns) {
		this.mColumns = columns;
		this.count = mColumns * mRows;
	}

	public void setRows(int rows) {
		this.mRows = rows;
		this.count = mColumns * mRows;
	}

	/**
	 * Page capacity, not the number of adapter items.
	 */
	public int getCount() {
		return mColumns * mRows;
	}

	public int getmColumns() {
		return mColumns;
	}

	public int getmRows() {
		return mRows;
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

	public void setGap(int gap) {
		this.gap = gap;
	}

	public int getGap() {
		return gap;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	public boolean isFocusAutoFilter() {
		return focusAutoFilter;
	}

	public void setDefaultLayoutParams(ViewGroup.LayoutParams defaultLayoutParams) {
		this.defaultLayoutParams = defaultLayoutParams;
	}

	public ViewGroup.LayoutParams getDefaultLayoutParams() {
		return defaultLayoutParams;
	}

	public static interface NotifySetDataChangedListener {

		/**
		 * fromPage is the 1-based page just filled and toPage the total page count; both are 0
		 * when the adapter is empty.
		 */
		public void notifySetDataChanged(int fromPage, int toPage, int pageSize);

	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Creates views with getView(0, null, null) until the pool holds count views, adding the same
	 * listeners full adds. Does nothing while the adapter is empty.
	 */
	void loadCacheView(int count) {
		if (adapter.getCount() > 0) {
			for (int i = frees.size(); i < count; i++) {
				View view = adapter.getView(0, null, null);
				view.setOnFocusChangeListener(this);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
				frees.add(view);
			}
		}
	}

	@SuppressLint("NewApi")
	private void notifySetDataChanged(int offset) {
		focusAutoFilter = true;
		if (offset == -1 || offset == this.offset) {// offset相同，刷新背景，并清除
			// If the data shrank below the current page start, step back to the last page start,
			// never below 0.
			if (this.offset >= adapter.getCount()) {
				// Example: with 8 per page and 10 items, (9 / 8) * 8 gives 8, the start of the
				// second page; with no items, -1 / 8 truncates to 0.
				this.offset = Math.max(0, ((adapter.getCount() - 1) / count) * count);
			}
			ViewPanel panel = mCurrent == null ? (mCurrent = panel01) : mCurrent;
			free(panel);
			full(mCurrent, this.offset, this.offset + count, adapter.getCount(), true);
			// Keeps enough pooled views to fill both panels.
			loadCacheView(count * 2);
		} else {
			// Page flip: the new page is built off screen while the old one stays drawn for the
			// slide.
			ViewPanel hidePanel = getHiddenPanel();
			// Old items lose focusability but stay in place so they visibly slide out; they are
			// pooled only when that panel is next refilled.
			justUnFocusable(mCurrent);
			free(hidePanel);
			full(hidePanel, offset, offset + count, adapter.getCount(), true);
			if (offset > this.offset) {// 向下或向右
				if (linerType == LINEAR_TYPE_HORIZONTAL) {
					mCurrent.setX(0);
					// The new page starts one width to the right, and the whole grid scrolls by
					// one width to bring it in.
					hidePanel.setX(getWidth());
					scrollTo(0, 0, getWidth(), 0);
				} else if (linerType == LINEAR_TYPE_VERTICAL) {
					mCurrent.setY(0);
					hidePanel.setY(getHeight());
					scrollTo(0, 0, 0, getHeight());
				}
				mCurrent = hidePanel;
			} else if (offset < this.offset) {
				if (linerType == LINEAR_TYPE_HORIZONTAL) {
					mCurrent.setX(0);
					hidePanel.setX(-getWidth());
					scrollTo(0, 0, -getWidth(), 0);
				} else if (linerType == LINEAR_TYPE_VERTICAL) {
					mCurrent.setY(0);
					hidePanel.setY(-getHeight());
					scrollTo(0, 0, 0, -getHeight());
				}
				mCurrent = hidePanel;
			}
		}
		if (offset >= 0) {
			this.offset = offset;
		}
		focusAutoFilter = false;
	}

	ViewPanel getHiddenPanel() {
		return panel02 == mCurrent ? panel01 : panel02;
	}

	void full(ViewPanel viewPanel, int offsetStart, int offsetEnd, int size, boolean focusable) {
		// Stops at the adapter size, so the last page may hold fewer than count children.
		for (int i = offsetStart; i < Math.min(offsetEnd, size); i++) {
			View keepView = getKeepView();
			View view = adapter.getView(i, keepView, null);
			// findViewById, onFocusChange and the click callbacks all rely on this id being the
			// adapter position.
			view.setId(i);
			view.setFocusable(focusable);
			// A recycled view already has these listeners; only a newly created one needs them.
			if (view != keepView) {
				view.setOnFocusChangeListener(this);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = defaultLayoutParams.width - gap * 2;
				layoutParams.height = defaultLayoutParams.height - gap * 2;
				view.setLayoutParams(layoutParams);
			} else {
				view.setLayoutParams(new ViewGroup.LayoutParams(defaultLayoutParams.width - gap * 2, defaultLayoutParams.height
						- gap * 2));
			}
			viewPanel.addView(view);
		}
		if (notifySetDataChangedListener != null) {
			int pageSize = offsetEnd - offsetStart;
			// The page number is 1-based and the total rounds up. Example: start 8, page size 8
			// and 19 items report page 2 of 3.
			notifySetDataChangedListener.notifySetDataChanged(offsetStart / pageSize + (size > 0 ? 1 : 0), size / pageSize + (size % pageSize == 0 ? 0 : 1), pageSize);
		}
	}

	/**
	 * Returns every child to the pool, unfocusable; the contains check keeps a view from entering
	 * the pool twice.
	 */
	void free(ViewPanel viewPanel) {
		for (int i = 0; i < viewPanel.getChildCount(); i++) {
			View keepView = viewPanel.getChildAt(i);
			keepView.setFocusable(false);
			if (!frees.contains(keepView)) {
				frees.add(keepView);
			}
		}
		viewPanel.removeAllViews();
	}

	/**
	 * Stops D-pad focus from landing on outgoing items while they are still children.
	 */
	void justUnFocusable(ViewPanel viewPanel) {
		for (int i = 0; i < viewPanel.getChildCount(); i++) {
			View keepView = viewPanel.getChildAt(i);
			keepView.setFocusable(false);
		}
	}

	View getKeepView() {
		return frees.size() > 0 ? frees.remove(0) : null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (linerType == LINEAR_TYPE_HORIZONTAL) {
				// Right on the last column of a row flips forward; the second test covers a single
				// column, where the first fails at position 0.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && ((selection > 0 && selection % mColumns == mColumns - 1) || (selection == 0 && mColumns == 1))) {
					int newOffset = offset + count;
					if (newOffset < adapter.getCount()) {
						notifySetDataChanged(newOffset);
						// Lands on the first column of the same row on the next page. Example:
						// with 4 columns and 2 rows, selection 3 becomes 3 + 8 - 3 = 8.
						selection += count - (mColumns - 1);
						if (selection >= adapter.getCount()) {
							// If that row is absent on a short last page, the page's first item is
							// used instead.
							selection = newOffset;
						}
						mCurrent.getViewById(selection).requestFocus();
					}
					// The key is consumed even with no next page, so focus does not leave the grid
					// sideways.
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && selection % mColumns == 0) {
					int newOffset = offset - count;
					if (newOffset >= 0) {
						notifySetDataChanged(newOffset);
						// Mirrors the forward step and lands on the last column of the same row.
						// Example: selection 12 becomes 12 - 5 = 7.
						selection -= count - (mColumns - 1);
						mCurrent.getViewById(selection).requestFocus();
					}
					return true;
				}
			} else if (linerType == LINEAR_TYPE_VERTICAL) {
				// Down from the last row of the page flips forward; the second test lets a
				// one-cell page flip from position 0.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && ((selection >= offset + count - mColumns) || (selection == 0 && mColumns == 1 && mRows == 1))) {
					int newOffset = offset + count;
					if (newOffset < adapter.getCount()) {
						notifySetDataChanged(newOffset);
						// selection itself is updated by onFocusChange
						int focusId = selection + mColumns;
						if (focusId >= adapter.getCount()) {
							focusId = adapter.getCount() - 1;
						}
						mCurrent.getViewById(focusId).requestFocus();
					}
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && selection < offset + mColumns) {
					int newOffset = offset - count;
					if (newOffset >= 0) {
						notifySetDataChanged(newOffset);
						// Same column in the last row of the previous page. Example: at offset 8,
						// selection 9 gives 5.
						int focusId = selection - mColumns;
						mCurrent.getViewById(focusId).requestFocus();
					}
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	protected void scrollTo(int sX, int sY, int toSX, int toSY) {
		scrollTo(sX, sY, toSX, toSY, duration);
	}

	protected void scrollTo(int sX, int sY, int toSX, int toSY, int duration) {
		// startScroll gets no distance; setFinalX and setFinalY then set the target, so the
		// scroller moves from start to target over the duration.
		mScroller.startScroll(sX, sY, 0, 0, duration);
		mScroller.setFinalX(toSX);
		mScroller.setFinalY(toSY);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame copies the scroller position onto this view's scroll, moving both panels
		// together, until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	class ViewPanel extends FrameLayout {

		private int id;

		public ViewPanel(Context context) {
			super(context);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int rig, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				// i is the cell index within the page. Example: with 4 columns, i = 6 sits in
				// column 2, row 1.
				int left = layoutX + ((i % mColumns) + (i / count) * mColumns) * defaultLayoutParams.width;
				int top = layoutY + i % count / mColumns * defaultLayoutParams.height;
				// Bounds are inset by gap on every side, matching the size full gives the layout
				// params.
				view.layout(gap + left, gap + top, left + defaultLayoutParams.width - gap, top + defaultLayoutParams.height - gap);
			}
		}

		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			// Clamps selection after the data shrinks, then hands focus to the selected item of
			// the current page.
			if (adapter != null) {
				if (selection >= adapter.getCount()) {
					selection = Math.max(adapter.getCount() - 1, 0);
				}
				View view = getSelectedView();
				if (view != null) {
					return view.requestFocus();
				}
			}
			return super.requestFocus(direction, previouslyFocusedRect);
		}

		View getViewById(int id) {
			this.id = id;
			return findViewById(id);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// On focus loss, selection still holds the last focused position, and the listener
			// receives that value.
			selection = v.getId();
			if (onItemFocusChangedListener != null) {
				onItemFocusChangedListener.onItemFocusChangedListener(hasFocus, selection, v, this);
			}
		} else {
			if (onItemFocusChangedListener != null) {
				onItemFocusChangedListener.onItemFocusChangedListener(hasFocus, selection, v, this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClicked(v.getId(), v, this);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (onItemLongClickListener != null) {
			return onItemLongClickListener.onItemLongClicked(v.getId(), v, this);
		}
		return false;
	}

	public static interface OnItemClickListener {

		public void onItemClicked(int i, View v, ViewGroup parent);

	}

	public static interface OnItemLongClickListener {

		public boolean onItemLongClicked(int i, View v, ViewGroup parent);

	}

	public static interface OnItemFocusChangedListener {

		public void onItemFocusChangedListener(boolean focus, int i, View v, ViewGroup parent);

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

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		return mCurrent != null ? mCurrent.dispatchKeyEventPreIme(event) : super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches reach only the shown panel, so off-screen items never receive them.
		return mCurrent != null ? mCurrent.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Focus entering the grid goes to the current panel, which moves it onto the selected
		// item.
		return mCurrent != null ? mCurrent.requestFocus() : super.requestFocus(direction, previouslyFocusedRect);
	}

	/**
	 * set the selected position
	 */
	public void setSelection(int selection) {
		// Only stores the position; nothing moves until focus is requested again.
		this.selection = selection;
	}

	public int getSelection() {
		return selection;
	}

	public int getDuration() {
		return duration;
	}

	public ViewGroup getCurrentPanel() {
		return mCurrent;
	}

	public int[] getLocation(int position) {
		// Uses the position within its page. Example: with 4 columns and 8 per page, position 13
		// gives column 1, row 1. The array holds left, top, right and bottom, inset by gap.
		int left = layoutX + (position % mColumns) * defaultLayoutParams.width;
		int top = layoutY + (position % count) / mColumns * defaultLayoutParams.height;
		return new int[] { gap + left, gap + top, defaultLayoutParams.width + left - gap, defaultLayoutParams.height + top - gap };
	}

	public View getSelectedView() {
		// Null when the selected position is not on the shown page.
		View view = mCurrent.findViewById(selection);
		return view;
	}

	/**
	 * get the assigned position view
	 */
	public View getViewByPosition(int position) {
		return mCurrent.findViewById(position);
	}

}
