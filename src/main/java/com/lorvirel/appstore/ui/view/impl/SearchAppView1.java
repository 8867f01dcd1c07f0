/*
 * Shows a two-column list through eight reusable item views that scrolls by rebinding them to a
 * moving adapter offset instead of creating more views. setAdapter builds the views once,
 * registers an observer that rebinds at the current offset, and looks up a scroll bar two parents
 * up. notifySetDataChanged binds items offset to offset + 7 and hides slots past the end.
 * dispatchKeyEvent shifts the offset by one row of two when D-pad down or up leaves the last or
 * first row, and onFocusChange tracks the focused slot through each view's id, which is its slot
 * index.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ResolutionUtil;

public class SearchAppView1 extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener {
	public static final String TAG = SearchAppView1.class.getSimpleName();
	/**
	 * Eight slots laid out as four rows of two.
	 */
	private View[] screenViews = new View[8];
	private BaseAdapter adapter;
	private boolean adaptered;
	private int offset = 0;
	private int selected = -1;
	private boolean unFocused = true;
	private int width = ResolutionUtil.dip2px(getContext(), 360f);
	private int height = ResolutionUtil.dip2px(getContext(), 100f);
	private int gap = ResolutionUtil.dip2px(getContext(), 4f);
	private int layoutX = ResolutionUtil.dip2px(getContext(), 60f);
	private int layoutY = ResolutionUtil.dip2px(getContext(), 60f);
	private Bar scrollBar;

	public SearchAppView1(Context context) {
		super(context);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// The slot views and the observer are created only on the first call; later calls rebind
		// the same views from offset 0.
		if (!adaptered) {
			for (int i = 0; i < screenViews.length; i++) {
				View view = adapter.getView(i, null, this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
				addView(view);
				view.setLayoutParams(lp);
				view.setFocusable(true);
				view.setOnFocusChangeListener(this);
				view.setOnClickListener(this);
				view.setId(i);
				screenViews[i] = view;
			}
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifySetDataChanged(offset);
				}
			});
			adaptered = true;
		}
		offset = 0;
		selected = 0;
		notifySetDataChanged(0);
		// Requires this view to sit two levels below a view that contains R.id.scrollBar.
		View parent = (View) getParent().getParent();
		Log.i(TAG, "parent is " + parent);
		Bar scrollBar = (Bar) parent.findViewById(R.id.scrollBar);
		setScrollBar(scrollBar);
	}

	public void notifySetDataChanged(final int offset) {
		this.offset = offset;
		int count = 0;
		for (int i = 0; i < screenViews.length; i++) {
			View view = screenViews[i];
			// Slot i shows item offset + i, e.g. offset 4 puts item 4 in slot 0 and item 11 in
			// slot 7.
			final int pos = i + this.offset;
			if (pos < adapter.getCount()) {
				adapter.getView(pos, view, this);
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
				count = i;
			} else {
				view.setVisibility(View.GONE);
			}
		}
		// count ends as the last filled slot; when the list ends before the final slot while the
		// grid holds focus, focus moves to that last filled item.
		if (!unFocused && count < screenViews.length - 1 && count != 0) {
			screenViews[count].requestFocus();
		}
		Logger.i(TAG, "scrollBar=" + scrollBar);
		if (scrollBar != null) {
			// Max is the item count minus one screen of eight; progress is rounded down to an even
			// value so it moves one row at a time.
			scrollBar.setMax(adapter.getCount() - 8);
			scrollBar.setProgress(offset - offset % 2);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.i(TAG, "onLayout:" + getChildCount() + ", " + screenViews.length);
		for (int i = 0; i < screenViews.length; i++) {
			View view = screenViews[i];
			if (view != null) {
				// Column from i % 2 and row from i / 2, each cell inset by gap on every side, e.g.
				// slot 3 starts at layoutX + width, layoutY + height.
				int x = layoutX + (i % 2 * width);
				int y = layoutY + (i / 2 * height);
				view.layout(x + gap, y + gap, x + width - gap, y + height - gap);
			}
		}
	}

	/**
	 * Empty here; the down key calls it with 2 when no rows remain below.
	 */
	public void onFocusBoundary(int boundary) {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			selected = view.getId();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.i(TAG, "dispatchKeyEvent selected=" + selected);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// In the bottom row, down scrolls one row while items remain below, otherwise
				// reports boundary 2; either way focus stays on the same slot.
				if (selected >= screenViews.length - 2) {
					if (selected + offset < adapter.getCount() - 2) {
						notifySetDataChanged(offset + 2);
						return true;
					} else {
						onFocusBoundary(2);
						return true;
					}
				} else {
					return super.dispatchKeyEvent(event);
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (offset < 0) {
					return true;
				}
				// In the top row, up scrolls back one row while offset is at least 2; at offset 0
				// the key is consumed.
				if (selected < 2 && offset >= 2) {
					notifySetDataChanged(offset - 2);
					return true;
				} else if (selected >= 2) {
					return super.dispatchKeyEvent(event);
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && selected % 2 == 0) {
				// Left from the left column marks the grid as unfocused, so the next isUnFocused
				// call returns true.
				unFocused = true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns the flag and clears it, so only the first caller after focus leaves sees true.
	 */
	public boolean isUnFocused() {
		boolean result = unFocused;
		unFocused = false;
		return result;
	}

	public int getOffset() {
		return offset;
	}

	@Override
	public void onClick(View v) {
	}

	public void setScrollBar(Bar scrollBar) {
		this.scrollBar = scrollBar;
	}
}
