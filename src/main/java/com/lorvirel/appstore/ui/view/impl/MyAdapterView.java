/*
 * Shows a fixed window of adapter items as a two-column grid of focusable slot views, where offset
 * is the adapter index of slot 0. setAdapter creates the slots once, and notifySetDataChanged
 * rebinds them. At the window's top or bottom row, up and down keys shift offset by one row of two
 * instead of moving focus. An optional Bar follows the offset.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ResolutionUtil;

public class MyAdapterView extends FrameLayout implements OnFocusChangeListener, OnClickListener {
	public static final String TAG = MyAdapterView.class.getSimpleName();
	protected BaseAdapter adapter;
	/**
	 * This initializer runs during super construction, before subclass fields are set; the base
	 * getItemSize returns 0.
	 */
	protected View[] screenViews = new View[getItemSize()];
	protected OnItemClickListener onItemClickListener;
	protected OnItemFocusChangedListener onItemFocusChangedListener;
	protected int width, height, gap, layoutX, layoutY;
	protected int offset = 0;
	protected boolean adaptered;
	/**
	 * Slot index (view id) of the selected view; its adapter position is selected + offset.
	 */
	protected int selected = -1;
	/**
	 * Set by LEFT in the left column and cleared by isUnFocused; while it is true, rebinding does
	 * not move focus.
	 */
	protected boolean unFocused = true;
	protected Bar scrollBar;

	public MyAdapterView(Context context) {
		super(context, null);
	}
	
	public MyAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = ResolutionUtil.dip2px(getContext(), 360);
		height = ResolutionUtil.dip2px(getContext(), 100);
		gap = ResolutionUtil.dip2px(getContext(), 4);
		layoutX = ResolutionUtil.dip2px(getContext(), 60);
		layoutY = ResolutionUtil.dip2px(getContext(), 60);
	}

	protected int getItemSize() {
		return 0;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Slots are created and the observer registered only on the first call, so the observer
		// stays on the first adapter; later calls only rebind from the top.
		if (!adaptered) {
			for (int i = 0; i < screenViews.length; i++) {
				View item = adapter.getView(i, null, this);
				
				LayoutParams layoutParams = new LayoutParams(width, height);
				this.addView(item);
				item.setLayoutParams(layoutParams);
				item.setFocusable(true);
				item.setOnFocusChangeListener(this);
				item.setOnClickListener(this);
				item.setId(i);
				screenViews[i] = item;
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
		// Throws if this view has no grandparent.
		View parent1 = (View) this.getParent().getParent();
		Log.i(TAG, "parent is " + parent1);
	}

	/**
	 * Rebinds slot i to item i + offset, reusing the slot as convertView. With 6 slots, 5 items
	 * and offset 2, slots 0 to 2 show items 2 to 4 and slots 3 to 5 go GONE.
	 */
	public void notifySetDataChanged(int offset) {
		this.offset = offset;
		View v;
		int count = 0;
		for (int i = 0; i < screenViews.length; i++) {
			v = screenViews[i];
			int index = i + this.offset;
			if (index < adapter.getCount()) {
				adapter.getView(index, v, this);
				if (v.getVisibility() != VISIBLE) {
					v.setVisibility(VISIBLE);
				}
				count = i;
			} else {
				v.setVisibility(GONE);
			}
		}
		if (!unFocused) {
			// When the last slot stays empty, focus goes to the last filled slot, except when that
			// is slot 0.
			if (count < screenViews.length - 1) {
				if (count != 0) {
					screenViews[count].requestFocus();
				}
			}
		}
		Logger.i(TAG, "scrollBar="+scrollBar);
		if(scrollBar != null) {
			// The maximum subtracts a fixed 8, and progress is offset rounded down to even: offset
			// 5 gives 4.
			scrollBar.setMax(adapter.getCount() - 8);
			scrollBar.setProgress(offset - offset % 2);
		}
	}

	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		Log.i(TAG, "onLayout:" + getChildCount() + ", " + screenViews.length);
		int x, y, l, t, r, b, row, col;
		for (int i = 0; i < screenViews.length; i++) {
			View v = screenViews[i];
			if (v != null) {
				// Slot i sits at column i % 2 and row i / 2, inset by gap on every side; slot 3
				// gets left edge layoutX + width + gap.
				col = i % 2;
				row = i / 2;
				x = col * width + layoutX;
				y = row * height + layoutY;
				l = x + gap;
				t = y + gap;
				r = x + width - gap;
				b = y + height - gap;
				v.layout(l, t, r, b);
			}
		}

	}
	
	public void onFocusBoundary(int direction) {
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			selected = v.getId();
		}
		if(onItemFocusChangedListener != null) {
			onItemFocusChangedListener.onItemFocusChangedListener(hasFocus, v.getId(), v, this);
		}
	}
	
	public int getSelectedItemPosition() {
		return selected;
	}
	
	public void setSelection(int position) {
		if(selected != position) {
			// This only notifies listeners with synthetic focus events; real view focus does not
			// move.
			onFocusChange(screenViews[selected], false);
			onFocusChange(screenViews[position], true);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.i(TAG, "dispatchKeyEvent selected="+selected);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// On the last row, DOWN scrolls one row while selected + offset < count - 2 and
				// otherwise reports the boundary; with 8 slots, 10 items, offset 0 and selected 6,
				// offset becomes 2.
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
				// UP on the first row scrolls back one row when offset is at least 2; at the top
				// the key is consumed with no move.
				if (offset >= 0) {
					if (selected >= 2) {
						return super.dispatchKeyEvent(event);
					} else if (offset >= 2) {
						notifySetDataChanged(offset - 2);
						return true;
					}
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (selected % 2 == 0) {
					unFocused = true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	public boolean isUnFocused() {
		// Read-and-clear: returns true once after a LEFT exit, and false after that.
		boolean ret = unFocused;
		unFocused = false;
		return ret;
	}
	
	public int getOffset() {
		return offset;
	}

	@Override
	public void onClick(View v) {
		if(onItemClickListener != null) {
			onItemClickListener.onItemClicked(v.getId(), v, this);
		}
	}
	
	public void setScrollBar(Bar scrollBar) {
		this.scrollBar = scrollBar;
	}
	
	public interface OnItemClickListener {
		void onItemClicked(int position, View view, ViewGroup parent);
	}
	
	public interface OnItemFocusChangedListener {
		void onItemFocusChangedListener(boolean focus, int position, View view, ViewGroup parent);
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}
	
	public void setOnItemFocusChangedListener(OnItemFocusChangedListener l) {
		onItemFocusChangedListener = l;
	}

	
}
