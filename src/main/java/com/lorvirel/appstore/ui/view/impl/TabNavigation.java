/*
 * Drives a row of tab labels that marks the current tab with a separate highlight view framing the
 * label, and keeps it in step with a TabManager. The highlight is found in the parent under
 * R.id.nav_focusView on the first size change and moved by ScrollerAnimatorUtil, padded by gap on
 * each side. The current label is drawn at FOCUS_ALPHA and the others at BLUR_ALPHA. DPAD left and
 * right, clicks and label focus changes all select tabs through TabManager.setCurrent, with each
 * label's id set to its index. As a Runnable it can be posted to request focus later, once.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.TabWidget;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

public class TabNavigation extends LinearLayout implements TabWidget, Runnable {
	String TAG = "TabNavigation";

	/**
	 * Alpha of the current label (and of the highlight while focusable) versus the other labels.
	 */
	private final float FOCUS_ALPHA = 1f, BLUR_ALPHA = 0.5f;
	private TabManager tabManager;
	private View focusView;
	private ScrollerAnimatorUtil animatorUtil;
	private boolean empty = false;
	boolean alive = false;
	/**
	 * Time of the last accepted DPAD left or right press; presses within the following 200 ms are
	 * consumed but ignored.
	 */
	private long keyDownTime;
	private long fuckTime = 200;

	public TabNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Extra space around a label inside the highlight, e.g. a label at x 100 and 200 wide
		// gives a frame at x 100 - gap and 200 + 2 * gap wide.
		this.gap = ResolutionUtil.dip2px(getContext(), 10);
	}

	ObjectAnimator alphaAnim;

	@Override
	public void setCurrentPosition(int positionOld, int positionNew,
			boolean direction, boolean isFromSetCurrent) {
		// Unlike the container, an unchanged position does nothing here.
		if (positionNew != positionOld) {
			View cur = getChildAt(positionNew);
			if (cur != null) {
				// -1 means there was no previous tab, so nothing is dimmed.
				if (positionOld != -1 && positionOld != positionNew)
					getChildAt(positionOld).setAlpha(BLUR_ALPHA);
				// While the row is focusable, the highlight glides over 200 ms and the label fades
				// in; otherwise the highlight jumps and the new label's alpha stays as it was.
				if (isMyFocusableFlag())
					focusTo(cur, 200);
				else {
					// animatorUtil is created in onSizeChanged, so this branch expects a size pass
					// to have happened.
					animatorUtil.layout((int) cur.getX() - gap,
							(int) cur.getY() - gap, cur.getWidth() + gap * 2,
							cur.getHeight() + gap * 2);
				}
			}
		}
	}

	private boolean myFocusableFlag = true;

	int gap;

	final void focusTo(View cur, long duration) {
		// Does nothing until onSizeChanged has found the highlight view and built animatorUtil.
		if (focusView != null) {
			animatorUtil.cancel();
			// A duration of 0 snaps the highlight and label alpha at once; any other value
			// animates both, cancelling an earlier alpha fade first.
			if (duration == 0) {
				animatorUtil.layout((int) cur.getX() - gap,
						(int) cur.getY() - gap, cur.getWidth() + gap * 2,
						cur.getHeight() + gap * 2);
				cur.setAlpha(FOCUS_ALPHA);
			} else {
				animatorUtil.animation((int) cur.getX() - gap,
						(int) cur.getY() - gap, cur.getWidth() + gap * 2,
						cur.getHeight() + gap * 2, (int) duration);
				if (alphaAnim != null)
					alphaAnim.cancel();

				alphaAnim = ObjectAnimator.ofFloat(cur, "alpha", FOCUS_ALPHA);
				alphaAnim.setDuration(duration);
				alphaAnim.start();
			}
			if (isMyFocusableFlag()) {
				cur.requestFocus();
			}
		}
	}

	@Override
	public void setTabManager(TabManager tabManager) {
		this.tabManager = tabManager;
		alive = tabManager != null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (focusView == null) {
			// The highlight lives in the parent, not in this row, and is looked up only once.
			focusView = ((View) getParent()).findViewById(R.id.nav_focusView);
			focusView.setVisibility(View.VISIBLE);
			animatorUtil = new ScrollerAnimatorUtil(focusView, getContext());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i("nav", "onLayout:" + changed);
		super.onLayout(changed, l, t, r, b);
		// Only while focusable: each layout pass snaps the highlight to the current tab (0 with no
		// TabManager) and resets every label's alpha.
		if (isMyFocusableFlag()) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (i == (tabManager == null ? 0 : tabManager.getCurrentTab())) {
					child.setAlpha(FOCUS_ALPHA);
					focusTo(child, 0);
				} else {
					child.setAlpha(BLUR_ALPHA);
				}
				// A missing focus listener marks a label not yet wired, so listeners are set once
				// per label.
				if (child.getOnFocusChangeListener() == null) {
					// The id becomes the tab index that both handlers pass to setCurrent.
					child.setId(i);
					child.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View nav) {
							if (alive) {
								// Asks the matching page in the container, by reflection, whether
								// it is empty; if it is not, the row gives up focus so the page
								// can take it.
								boolean empty = (Boolean) ReflexUtil
										.execute(((ViewGroup) (View) tabManager.getContainer()).getChildAt(nav
												.getId()), "isEmpty");
								if (!empty)
									setFocusable(false);
								tabManager.setDirection(false);
								tabManager.setCurrent(nav.getId(), true);
							}
						}
					});
					child.setOnFocusChangeListener(new OnFocusChangeListener() {

						@Override
						public void onFocusChange(View nav, boolean hasFocus) {
							if (alive) {
								if (hasFocus) {
									// Focus moves select the tab as well, passing false as
									// setCurrent's second argument, where a click passes true.
									if (isMyFocusableFlag())
										tabManager.setDirection(false);
									tabManager.setCurrent(nav.getId(), false);
								}
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void attach() {
	}

	@Override
	public void detach() {
	}

	@Override
	public int getCount() {
		return getChildCount();
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Without a TabManager returns false; otherwise focuses the current label if it exists,
		// else uses the LinearLayout behaviour.
		return alive ? getChildCount() > tabManager.getCurrentTab() ? getChildAt(
				tabManager.getCurrentTab()).requestFocus() : super
				.requestFocus(direction, previouslyFocusedRect) : false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (alive) {
			// Only key-down DPAD events are handled here; up and down are consumed so they do
			// nothing in this row, and all other keys go to super.
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (System.currentTimeMillis() - keyDownTime < fuckTime)
						return true;
					keyDownTime = System.currentTimeMillis();
					// Stepping stops at the ends, e.g. with 5 labels and tab 4 current, a right
					// press changes nothing.
					if (tabManager.getCurrentTab() < getChildCount() - 1)
						tabManager.setCurrent(tabManager.getCurrentTab() + 1, false);
					return true;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (System.currentTimeMillis() - keyDownTime < fuckTime)
						return true;
					keyDownTime = System.currentTimeMillis();
					if (tabManager.getCurrentTab() > 0)
						tabManager.setCurrent(tabManager.getCurrentTab() - 1, false);
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_UP:
					return true;
				}
				break;
			}
			return super.dispatchKeyEvent(event);
		} else
			return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public TabManager getTabManager() {
		return tabManager;
	}

	private boolean postRequestFocus = true;

	/**
	 * Returns itself so the caller can post it; false suppresses only the next run.
	 */
	public Runnable setPostRequestFocus(boolean postRequestFocus) {
		this.postRequestFocus = postRequestFocus;
		return this;
	}

	@Override
	public void run() {
		// Drops any other pending post of this same runnable before acting.
		removeCallbacks(this);
		if (postRequestFocus)
			requestFocus();
		// Reset so later runs request focus again.
		postRequestFocus = true;
	}

	public boolean isMyFocusableFlag() {
		return myFocusableFlag;
	}

	@Override
	public void setFocusable(boolean focusable) {
		// Does not call super; it only records the state and dims or brightens the highlight.
		myFocusableFlag = focusable;
		if (focusView != null)
			focusView.setAlpha(focusable ? FOCUS_ALPHA : BLUR_ALPHA);
	}
}
