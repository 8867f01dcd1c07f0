/*
 * Lays out tab pages side by side, each sized to the full screen, and slides between them with a
 * linear Scroller. setCurrentPosition hides the old page, shows the new one through the Tab
 * interface and a reflective beforeShow call, cross-fades their alpha and scrolls to the new
 * page's left edge. Key, touch and focus events go to the page at the TabManager's current index,
 * and any exception on that path falls back to the RelativeLayout behaviour. Pages are kept in
 * staffs in the order they were added, so a page's list index is its tab position.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.lorvirel.appstore.ui.view.Tab;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.TabWidget;
import com.lorvirel.appstore.utils.ReflexUtil;

import java.util.ArrayList;
import java.util.List;

public class TabContainer extends RelativeLayout implements TabWidget {
	final String TAG = "TabContainer";
	/**
	 * Show and hide directions passed to beforeShow and show: LEFT when animating to a higher
	 * index, RIGHT when animating to a lower one, NORMAL when animation is off.
	 */
	public static final int NORMAL = 300;
	public static final int LEFT = 100;

	public static final int RIGHT = 200;

	private TabManager tabManager;

	private List<View> staffs;

	/**
	 * True only while a non-null TabManager is set; requestFocus checks it before routing to a
	 * page.
	 */
	private boolean alive;

	private int duration = 300;

	/**
	 * When false, dispatchKeyEvent consumes every key event without passing it to any page.
	 */
	private boolean dispatchKeyEventFlag = true;

	private Scroller mScroller;

	public Scroller getScroller() {
		return mScroller;
	}

	public int getDuration() {
		return duration;
	}

	View childShow, childHidden;

	int screenWidth, screenHeight;

	@SuppressWarnings("serial")
	public TabContainer(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// out-of-range indexes yield null instead of throwing
		this.staffs = new ArrayList<View>() {
			@Override
			public View get(int index) {
				if (index >= 0 && index < size())
					return super.get(index);
				return null;
			}
		};

		// showAlpha and hiddAlpha are declared further down, but field initializers run right
		// after super(), so both already exist here and share this one interpolator.
		Interpolator $ = new DecelerateInterpolator();
		showAlpha.setInterpolator($);
		hiddAlpha.setInterpolator($);

		// Starts false, so requestFocus uses the plain RelativeLayout behaviour until
		// setFocusable(true) or setMyFocusableFlag(true) is called.
		this.myFocusableFlag = false;
		mScroller = new Scroller(context, new LinearInterpolator());
		Rect outSize = new Rect();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getRectSize(outSize);
		// The display size fixes each page's size and its horizontal offset in addView.
		screenWidth = outSize.width();
		screenHeight = outSize.height();
	}

	/**
	 * Both animators are built with no target; setCurrentPosition sets the target before each
	 * start, fading from the view's current alpha to 1 or to 0.
	 */
	ObjectAnimator showAlpha = ObjectAnimator.ofFloat(null, "alpha", 1), hiddAlpha = ObjectAnimator.ofFloat(
			null, "alpha", 0);

	@Override
	public void setCurrentPosition(int positionOld, int positionNew, boolean animation, boolean isFromSetCurrent) {
		// Runs when the position changes, or when isFromSetCurrent forces the same tab to be shown
		// again; in that forced case no fades are started.
		if (isFromSetCurrent || positionNew != positionOld) {
			// staffs.get returns null for an index such as -1, so with no previous tab the hide
			// step is skipped.
			if ((childHidden = staffs.get(positionOld)) != null) {
				childHidden.setFocusable(false);
				((Tab) childHidden).hidden();
				if (positionOld != positionNew) {
					hiddAlpha.cancel();
					hiddAlpha.setTarget(childHidden);
					hiddAlpha.start();
				}
			}

			if ((childShow = staffs.get(positionNew)) != null) {
				// Example: old 1, new 3 with animation gives LEFT; old 3, new 1 gives RIGHT;
				// without animation both give NORMAL. show() then gets the same two values.
				ReflexUtil.execute(childShow, "beforeShow", new Class[] { int.class, boolean.class }, new Object[] {
						animation ? positionNew > positionOld ? LEFT : RIGHT : NORMAL, isFromSetCurrent });
				childShow.setFocusable(true);
				((Tab) childShow).show(animation ? positionNew > positionOld ? LEFT : RIGHT : NORMAL,
						isFromSetCurrent);
				// Page i has a left margin of i * screenWidth, so on a 1920-wide screen tab 2
				// scrolls to x 3840; y stays where the scroller is.
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY(), childShow.getLeft(), mScroller.getCurrY(),
						duration);
				if (positionOld != positionNew) {
					// animation
					showAlpha.cancel();
					showAlpha.setTarget(childShow);
					showAlpha.start();
				}
				// Only the page just left of the new one is made transparent; pages further away
				// keep their alpha.
				if (positionNew > 0)
					ReflexUtil.execute(staffs.get(positionNew - 1), "setAlpha", new Class[] { float.class },
							new Object[] { 0f });
			}
		}
	}

	@Override
	public void setTabManager(TabManager tabManager) {
		this.tabManager = tabManager;
		alive = tabManager != null;
	}

	@Override
	public TabManager getTabManager() {
		return this.tabManager;
	}

	@Override
	public void computeScroll() {
		// Each frame while the scroller runs, its current offset is applied and another draw is
		// queued; once it finishes, scrolling stops.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		// The passed params are replaced. Each child is forced to screen size and shifted by its
		// order of addition, so the third child gets a left margin of 2 * screenWidth. The same
		// negative right margin keeps RelativeLayout from narrowing a child to the room right of
		// its margin, which would leave the second one 0 wide.
		LayoutParams $ = new LayoutParams(screenWidth, screenHeight);
		$.setMargins(staffs.size() * screenWidth, 0, -staffs.size() * screenWidth, 0);
		child.setLayoutParams($);
		super.addView(child, index, $);
		// A new page starts transparent unless its index is the current tab; with no TabManager
		// set it stays visible.
		if (tabManager != null && tabManager.getCurrentTab() != staffs.size())
			child.setAlpha(0);
		staffs.add(child);
	}

	@Override
	public void addView(View child) {
		// Appends at the end, so the list index and the child index match.
		addView(child, staffs.size(), child.getLayoutParams());
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Clearing staffs too resets the offsets, so the next page added again gets margin 0.
		staffs.clear();
	}

	@Override
	public final void attach() {
		// Each page receives attach by reflection, in order of addition; detach below does the
		// same.
		int length = staffs.size();
		Log.i(TAG, "menuInfo:" + length);
		for (int i = 0; i < length; i++)
			ReflexUtil.execute(staffs.get(i), "attach");
	}

	@Override
	public final void detach() {
		int length = staffs.size();
		for (int i = 0; i < length; i++)
			ReflexUtil.execute(staffs.get(i), "detach");
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!dispatchKeyEventFlag)
			return true;
		else
			try {
				// A null page from an out-of-range index, or a missing TabManager, throws here and
				// ends up in super.
				return staffs.get(tabManager.getCurrentTab()).dispatchKeyEvent(event);
			} catch (Throwable e) {
				return super.dispatchKeyEvent(event);
			}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch drops focusability first, which through the override below sends onUnFocus
		// to the current tab.
		setFocusable(false);
		try {
			return staffs.get(tabManager.getCurrentTab()).dispatchTouchEvent(ev);
		} catch (Throwable e) {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		if (alive && isMyFocusableFlag())
			try {
				return staffs.get(tabManager.getCurrentTab()).requestFocus();
			} catch (Throwable e) {
			}
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	public void scrollTo(int x, int y, int xto, int yto, int duration) {
		// Starts a zero-length scroll from (x, y) and then moves its end point, so the scroller
		// runs linearly from (x, y) to (xto, yto) over duration; postInvalidate starts the
		// computeScroll loop.
		mScroller.startScroll(x, y, 0, 0, duration);
		mScroller.setFriction(0.2f);
		mScroller.setFinalX(xto);
		mScroller.setFinalY(yto);
		postInvalidate();
	}

	@Override
	public int getCount() {
		return staffs.size();
	}

	private boolean myFocusableFlag;

	public boolean isMyFocusableFlag() {
		return myFocusableFlag;
	}

	public void setMyFocusableFlag(boolean myFocusableFlag) {
		this.myFocusableFlag = myFocusableFlag;
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		// Besides the View flag, records the state for requestFocus and tells the current tab it
		// gained or lost focus.
		myFocusableFlag = focusable;
		if (tabManager != null) {
			Tab t = ((Tab) staffs.get(tabManager.getCurrentTab()));
			if (t != null) {
				if (myFocusableFlag)
					t.onFocus();
				else
					t.onUnFocus();
			}
		}
	}
}
