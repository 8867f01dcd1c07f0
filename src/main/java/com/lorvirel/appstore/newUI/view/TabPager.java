/*
 * Shows integer-keyed Tab pages side by side, each laid out at x = width × its view id, and slides
 * a Scroller to width × index when the page changes. setCurrentItem records the page being left in
 * removeKeys and starts the animation. computeScroll then drives scrollTo and reports each offset
 * to the listener. When the scroller finishes, it reports onPageChanged and calls onOutScreen for
 * every queued page. Key and touch events go to the current tab first, resume and pause reach only
 * the current tab, and gaining or losing focus swaps the scroll interpolator and duration.
 */
package com.lorvirel.appstore.newUI.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lorvirel.appstore.utils.ReflexUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPager extends TouchGroup implements Widget, Gc {
	final String TAG = TabPager.class.getSimpleName();

	/** is scrolling */
	private boolean scrolling = false;
	/**
	 * Duration of every page slide; focus changes switch it between mDurationDefault and
	 * mDurationFocused.
	 */
	private int duration = 400;
	/** current tab index. */
	private int currentItem, oldItem = -1;
	private boolean  tabChanged = false;

	/**
	 * Keyed by the same index that addTab stores as the view id, so a key also fixes the page's
	 * position in onLayout.
	 */
	private final HashMap<Integer, Tab> tabs = new HashMap<Integer, Tab>();
	/**
	 * Indexes of pages left since the last finished slide; computeScroll drains them when the
	 * scroller stops.
	 */
	private List<Integer> removeKeys = new ArrayList<Integer>();
	private OnPageChangedListener onPageChangedListener;

	private int mDurationDefault = 400;
	private int mDurationFocused = 1200;
	private final Interpolator INTERPOLATOR_DEFAULT = new DecelerateInterpolator();
	private final Interpolator INTERPOLATOR_FOCUS = new DecelerateInterpolator(2.0f);

	public TabPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, INTERPOLATOR_DEFAULT);
	}

	public TabPager(Context context) {
		this(context, null);
	}

	public TabPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	public interface OnPageChangedListener {
		public void onBeforePageChange(ViewGroup vg, int index, Tab view, int newIndex, Tab newView);

		public void onPageChanged(ViewGroup vg, int index, Tab view, int newIndex, Tab newView);

		public void onPageChangedScrolling(int offsetX, int offsetY, int index, int duration);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index, boolean compl) {
		Log.i(TAG, "setCurrentItem:" + index + ", " + compl);
		tabChanged = true;

		// compl forces the change path even when the same page is selected again.
		if(oldItem != index || compl) {
			Tab tabOld = tabs.get(oldItem);
			Tab tabNew = tabs.get(index);
			if(tabNew != null) {
				if(onPageChangedListener != null) {
					onPageChangedListener.onBeforePageChange(this, oldItem, tabOld, index, tabNew);
				}
				tabNew.onInScreen();
				initCurrentTab(tabNew, index, oldItem, compl);
			}

			// The target page must not be reported as left, while the previous one is. Quick
			// switches 0→1→2 leave [0, 1] queued.
			removeKeys.remove(Integer.valueOf(index));
			removeKeys.add(Integer.valueOf(oldItem));
			oldItem = index;
		}

		currentItem = index;
		// startScroll with zero delta keeps the current position as the start, and setFinalX then
		// sets the target. For example, width 1080 and index 2 give a target of 2160.
		int x = getWidth() * index;
		mScroller.startScroll(mScroller.getCurrX(), 0, 0, 0, duration);
		mScroller.setFinalX(x);
		postInvalidate();
	}

	void initCurrentTab(Tab tab, int index, int oldIndex, boolean compl) {
		// With compl, moving to a lower index jumps the tab to its last item and the same index
		// leaves it alone. Every other case jumps it to its first item, for example compl true
		// going from 1 to 3.
		if(compl && index <= oldIndex) {
			if(index < oldIndex)
				ReflexUtil.execute(tab, "fastToLast");
		} else {
			ReflexUtil.execute(tab, "fastToFirst");
		}
		if(compl) {
			((View)tab).requestFocus();
		}
	}

	@Override
	public void computeScroll() {
		// Read before computeScrollOffset, so the drain below runs on the frame where a
		// page-change slide ends, not on slides started by onSizeChanged.
		scrolling = tabChanged && !mScroller.isFinished();

		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			if(onPageChangedListener != null && tabChanged) {
				// Offset from the target page: width 1080, currentItem 1, currX 700 gives -380.
				onPageChangedListener.onPageChangedScrolling(mScroller.getCurrX() - getWidth() * currentItem, 0, currentItem, duration);
			}
			postInvalidate(); // Keep on drawing until the animation has finished.
		}

		if((mScroller.isFinished() && scrolling)) {
			// Iterates a copy because listener callbacks may call setCurrentItem, which edits
			// removeKeys.
			List<Integer> keysCopy = new ArrayList<Integer>(removeKeys);
			for (Integer key:keysCopy) {
				if(key != currentItem && onPageChangedListener != null) {
					Tab tabOld = tabs.get(key);
					onPageChangedListener.onPageChanged(this, key, tabOld, currentItem, tabs.get(currentItem));
					if(tabOld != null) {
						tabOld.onOutScreen();
					}
				}
			}
			removeKeys.clear();
			tabChanged = false;
		}
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes are taken whatever the spec mode, so the pager always fills what it is offered.
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// Measure the child again
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// measureChild gives every descendant the pager's size first. The page then measures
			// its own children again with their sizes, also when its own size is unchanged.
			child.forceLayout();
			measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}

		// The pager takes the size it is given, the size its pages were measured at
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Lays pages out directly on every measure with changed set, so positions follow the new
		// width at once.
		onLayout(true, getLeft(), getTop(), getRight(), getBottom());
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		if(child instanceof ViewGroup) {
			final int childCount = ((ViewGroup)child).getChildCount();
			for(int i=0; i<childCount; i++) {
				this.measureChild(((ViewGroup) child).getChildAt(i), parentWidthMeasureSpec, parentHeightMeasureSpec);
			}
		}
		// Descendants are measured first, depth-first, then the child itself, all with the pager's
		// exact specs.
		child.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(changed) {
			for (int i=0; i< getChildCount(); i++) {
				View child = getChildAt(i);
				// Page n starts at n × width, so page 2 in a 1080-wide pager spans 2160 to 3240.
				int left = getWidth() * child.getId();
				child.layout(left, t, left + getWidth(), b);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int x = getWidth() * currentItem;
		// Realigns the current page after a resize with a zero-length scroll, so the next frame
		// jumps there.
		if (x != mScroller.getFinalX()) {
			mScroller.startScroll(mScroller.getCurrX(), 0, 0, 0, 0);
			mScroller.setFinalX(x);
			postInvalidate();
		}
	}

	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	public void onResume() {
		Tab current = tabs.get(currentItem);
		if(current != null) {
			current.onResume();
		}
	}

	@Override
	public void onPause() {
		Tab current = tabs.get(currentItem);
		if(current != null) {
			current.onPause();
		}
	}

	@Override
	public void onDestroy() {
		// Destroys from a copy so onDestroy callbacks cannot disturb the map being iterated.
		List<Tab> tabsCopy = new ArrayList<Tab>(tabs.values());
		for(Tab listView:tabsCopy) {
			listView.onDestroy();
		}
		tabs.clear();
		super.removeAllViews();
	}

	public void addTab(int index, Tab listView, TabAddedListener listener) {
			((View)listView).setId(index);
			tabs.put(index, listView);
			// The map entry exists before the listener runs; a null listener throws here.
			listener.added(this, index, listView);
			listView.onAttach();
	}


	public interface TabRemovedListener{
        void removed(ViewGroup vg, int index, Tab listView);
    }

	public interface TabAddedListener{
		void added(ViewGroup vg, int index, Tab listView);
	}

    public void removeTab(int index, TabRemovedListener listener) {
		// Nothing is called when no tab is stored under the index.
		Tab listView = tabs.remove(Integer.valueOf(index));
		if(listView != null) {
			listener.removed(this, index, listView);
			listView.onDetach();
		}
	}

	public void removeAllTabs(TabRemovedListener listener) {
        int index;
        // Unlike removeTab, detaches before notifying, and accepts a null listener.
        for (Integer idx:tabs.keySet()) {
            index = idx;
            Tab listView = tabs.get(index);
            if(listView != null) {
                listView.onDetach();
                if(listener != null)
                    listener.removed(this, index, listView);
            }
        }
        tabs.clear();
	}

	public int getTabCount() {
		return tabs.size();
	}

	public Tab getTab(int index) {
		return tabs.get(index);
	}

	public Tab getCurrentTab() {
		return tabs.get(currentItem);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With no tab at currentItem, key events are swallowed by returning true.
		return tabs.containsKey(Integer.valueOf(currentItem)) ? ((View)tabs.get(Integer.valueOf(currentItem))).dispatchKeyEvent(event) : true;
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Only on gaining focus: the Scroller's private interpolator is replaced by reflection. If
		// that fails, duration stays unchanged.
		if(!this.hasFocus()) {
			try {
				Field mInterpolatorField = mScroller.getClass().getDeclaredField("mInterpolator");
				mInterpolatorField.setAccessible(true);
				mInterpolatorField.set(mScroller, INTERPOLATOR_FOCUS);
				duration = mDurationFocused;
			} catch (Exception e) {
			}
		}
		return tabs.containsKey(Integer.valueOf(currentItem)) ?
				((View)tabs.get(Integer.valueOf(currentItem))).requestFocus() : super.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public void clearFocus() {
		super.clearFocus();
		try {
			// Restores the default interpolator and duration whenever focus is cleared.
			Field mInterpolatorField = mScroller.getClass().getDeclaredField("mInterpolator");
			mInterpolatorField.setAccessible(true);
			mInterpolatorField.set(mScroller, INTERPOLATOR_DEFAULT);
			duration = mDurationDefault;
		} catch (Exception e) {
		}
	}

	public void setDurationDefault(int mDurationDefault) {
		this.mDurationDefault = mDurationDefault;
		// The active duration changes only if the pager is in the matching focus state; otherwise
		// it waits for the next focus change.
		if(!hasFocus()) {
			duration = this.mDurationDefault;
		}
	}

	public void setDurationFocused(int mDurationFocused) {
		this.mDurationFocused = mDurationFocused;
		if(hasFocus()) {
			duration = this.mDurationFocused;
		}
	}

	@Override
	protected int getScrollWidth() {
		return 0;
	}

	@Override
	protected int getScrollHeight() {
		return 0;
	}

	@Override
	protected boolean recodeInfo(float velocityX, float velocityY, int duration, int action) {
        // On release, a horizontal velocity beyond reboundLen turns the page. A negative velocity
        // goes to the next page and a positive one to the previous, kept within 0 and
        // getTabCount() - 1. The method always returns false.
        if(action == MotionEvent.ACTION_UP) {
        	Log.i(TAG, "tabPager touch up:" + velocityX);
            if(velocityX != 0) {
                if(Math.abs(velocityX) > reboundLen) {
                    if(velocityX < 0) {
                        if (currentItem < getTabCount() - 1) {
                            setCurrentItem(currentItem + 1, false);
                        }
                    } else if(velocityX > 0) {
                        if (currentItem > 0) {
                            setCurrentItem(currentItem - 1, false);
                        }
                    }
                }
            }
        }
        return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The current tab gets the event first; the pager handles it only if the tab does not
		// consume it or currentItem is past the tab count.
		if(getTabCount() > currentItem && ((View)getCurrentTab()).dispatchTouchEvent(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
}
