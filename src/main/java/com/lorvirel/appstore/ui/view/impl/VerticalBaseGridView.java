/*
 * Hosts a SearchAppView1 grid inside a FrameLayout, with a shadow view and a focus view layered
 * above it. The grid's focus, click and edge callbacks are turned into protected hooks for
 * subclasses. Two ScrollerAnimatorUtil instances drive the focus and shadow views. When the focus
 * animation finishes the shadow fades to full opacity, and a new focus animation cancels a fade
 * still running.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.utils.AnimListener;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

public class VerticalBaseGridView extends FrameLayout {
	final static String TAG = VerticalBaseGridView.class.getSimpleName();
	/**
	 * The grid stays null when the one-argument constructor is used, since only the two-argument
	 * constructor creates it; onLayout checks for that.
	 */
	protected SearchAppView1 grid;
	protected boolean empty = false;
	protected View focusView;
	protected View shadowView;
	public VerticalBaseGridView(Context context) {
		super(context);
	}
	
	private int cursor = 0;
	public VerticalBaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		grid = new SearchAppView1(context) {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				VerticalBaseGridView.this.onFocusChange(v.getId(), v, hasFocus);
			}
			@Override
			public void onClick(View v) {
				// The reported position is the view id plus the grid's offset. Example: id 2 with
				// offset 8 reports position 10.
				VerticalBaseGridView.this.onItemClicked(v, v.getId() + grid.getOffset());
			}
			@Override
			public void onFocusBoundary(int direction) {
				VerticalBaseGridView.this.onFocusBoundary(direction);
			}
		};
		addView(grid);
		// This must run before the animators are built, because it creates the focusView and
		// shadowView they wrap. Adding these views after the grid puts them later in the child
		// order, so they are drawn above it.
		requestFocusLayout();
		animatorUtil= new ScrollerAnimatorUtil(focusView, getContext());
		animatorUtil1= new ScrollerAnimatorUtil(shadowView, getContext());
		animatorUtil.setAnimationListener(new AnimListener() {
			
			ObjectAnimator animator = null;
			@SuppressLint("NewApi")
			@Override
			public void onAnimationStart(Animator arg0) {
				// A new focus move cancels the shadow fade left from the previous move.
				if (animator != null) {
					animator.cancel();
					animator = null;
				}
				
			}

			// fade the shadow in once the focus has finished moving
			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animator arg0) {
				// The alpha animates to 1 from whatever value the shadow has now, over 300 ms.
				animator = ObjectAnimator.ofFloat(shadowView, "alpha", 1);
				animator.setDuration(300);
				animator.start();
				
			}
		});
	}
	
	
	/**
	 * These hooks are empty here. position is the raw view id, without the offset added for
	 * clicks.
	 */
	protected void onFocusChange(int position, View view, boolean focus) { }
	
	public void onFocusBoundary(int direction) {};
	
	ScrollerAnimatorUtil animatorUtil;
	ScrollerAnimatorUtil animatorUtil1;
	protected void requestFocusLayout() {
		shadowView = new View(getContext());
		focusView = new View(getContext());
		shadowView.setBackgroundResource(R.drawable.focus_2);
		focusView.setBackgroundResource(R.drawable.focus_0);
		addView(shadowView);
		addView(focusView);
	}

	
	public boolean isEmpty() {
		return empty;
	}
	
	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	protected void onItemClicked(View v, int position) {
		System.out.println(v);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Only the grid is positioned, and it is given the same bounds this view received.
		if (grid != null) {
			grid.layout(left, top, right, bottom);
		}
	}

	public int getCursor() {
		return cursor;
	}

	View selectView = null;	
}
