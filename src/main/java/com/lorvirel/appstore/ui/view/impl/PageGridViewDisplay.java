/*
 * Shows a paged grid of items with an animated focus frame and a fading shadow that follow the
 * focused item. The constructor configures the PageGridView and its listeners, then
 * requestFocusLayout builds the page indicator, shadow and focus views. The focus listener drives
 * focusLayout, which moves the frame through ScrollerAnimatorUtil and fades the shadow in once the
 * move ends. alphaAnimator and the single ShadowAlphaAnim are shared across focus changes, so each
 * change cancels or detaches the previous fade, and subclasses override onItemClicked to handle
 * clicks.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.helper.PageIndex;
import com.lorvirel.appstore.ui.view.NotDrawChildGroup;
import com.lorvirel.appstore.ui.view.PageGridView;
import com.lorvirel.appstore.ui.view.Tab;
import com.lorvirel.appstore.utils.AnimListener;
import com.lorvirel.appstore.utils.AnimatorTarget;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ResolutionUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

public class PageGridViewDisplay extends FrameLayout implements Tab {
	final String TAG = BaseRelativeListView.class.getSimpleName();

	protected PageGridView grid;
	protected View shadowView, focusView;
	AnimatorTarget mTarget = new AnimatorTarget();
	ObjectAnimator alphaAnimator;
	private ScrollerAnimatorUtil scrollerAnimatorUtil;
	/**
	 * One listener is reused by every shadow fade; setListenerView swaps which item it checks when
	 * a fade ends.
	 */
	private final ShadowAlphaAnim shadowAlphaAnim = new ShadowAlphaAnim();
	/**
	 * Set by requestFocusLayout from the inflated layout and replaceable through setPageIndex; it
	 * receives the page count and current page on every data change.
	 */
	private PageIndex pageIndex;

	public PageGridViewDisplay(Context context) {
		this(context, null);
	}

	public PageGridViewDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);

		grid = new PageGridView(context);
		grid.setDefaultLayoutParams(new ViewGroup.LayoutParams(
				ResolutionUtil.dip2px(getContext(), 290),
				ResolutionUtil.dip2px(getContext(), 160)));
		grid.setLayoutX(ResolutionUtil.dip2px(context, 60));
		grid.setLayoutY(ResolutionUtil.dip2px(context, 100));
		grid.setColumns(4);
		grid.setRows(3);
		grid.setGap(ResolutionUtil.dip2px(context, 4));
		grid.setDuration(ResolutionUtil.dip2px(context, 200));
		grid.setLinerType(1);
		grid.setNotifySetDataChangedListener(new PageGridView.NotifySetDataChangedListener() {

			@Override
			public void notifySetDataChanged(int pageIndex, int pageCount,
					int pageSize) {
				Logger.i(TAG, "page:" + pageIndex + ", " + pageCount + " - "
						+ pageSize);
				if (PageGridViewDisplay.this.pageIndex != null) {
					PageGridViewDisplay.this.pageIndex.bindScrollViewGroup(
							pageCount, pageIndex);
				}
			}
		});
		grid.setOnItemClickListener(new PageGridView.OnItemClickListener() {
			@Override
			public void onItemClicked(int index, View v, ViewGroup parent) {
				PageGridViewDisplay.this.onItemClicked(v, index);
			}
		});
		grid.setOnItemFocusChangedListener(new PageGridView.OnItemFocusChangedListener() {
			@Override
			public void onItemFocusChangedListener(boolean hasFocus, int index,
					View v, ViewGroup parent) {
				// A fade still running is cancelled first so it cannot finish after this change
				// and show the shadow on the wrong item.
				if (alphaAnimator != null) {
					alphaAnimator.cancel();
				}
				if (hasFocus) {
					focusView.setVisibility(View.VISIBLE);
					focusView.setAlpha(1.0f);
					focusLayout(v, index, grid.getDuration());
				} else {
					shadowView.setAlpha(0.0f);
					focusView.setAlpha(0.0f);
					focusView.setVisibility(View.GONE);
				}
			}
		});

		// The grid is added before requestFocusLayout appends the page indicator and the
		// shadow/focus group, so those come later in child order; requestFocusLayout also creates
		// focusView, shadowView and scrollerAnimatorUtil, which the focus listener and focusLayout
		// dereference.
		addView(grid);
		requestFocusLayout();
	}

	@Override
	public void attach() {
	}

	@Override
	public void detach() {
	}

	@Override
	public void show(int initDirection, boolean compel) {
	}

	@Override
	public void hidden() {
	}

	protected void onItemClicked(View v, int index) {
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		return grid.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public void onFocus() {
		grid.requestFocus();
	}

	@Override
	public void onUnFocus() {
		grid.clearFocus();
	}

	public void setPageIndex(PageIndex pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Example at 1 px per dp: an item at left 100, top 200, right 390, bottom 360 puts the shadow
	 * at 43,143 to 447,417 (57 px, half of 114, on each side) and moves the focus frame to x 100,
	 * y 200, width 290, height 160.
	 */
	protected void focusLayout(final View v, final int index, int duration) {
		shadowView.setAlpha(0.0f);
		mTarget.setTarget(focusView);
		final int borderW = ResolutionUtil.dip2px(getContext(), 114);
		final int borderH = ResolutionUtil.dip2px(getContext(), 114);
		int[] loaction = grid.getLocation(index);
		Logger.i(TAG, "location=" + loaction[0] + "," + loaction[1] + ","
				+ loaction[2] + "," + loaction[3]);
		shadowView.layout(loaction[0] - borderW / 2, loaction[1] - borderH / 2,
				loaction[2] + borderW / 2, loaction[3] + borderH / 2);
		// Detaching the shared listener from the previous item means a fade that ends now leaves
		// the shadow alone.
		shadowAlphaAnim.setListenerView(null);
		// Only on the first call is the frame laid out straight at the target before the animation
		// call; later calls go straight to the animation from the frame's current place.
		if (!isFocused) {
			scrollerAnimatorUtil.layout(loaction[0], loaction[1],
					loaction[2] - loaction[0], loaction[3] - loaction[1]);
		}
		scrollerAnimatorUtil
				.animation(loaction[0], loaction[1],
						loaction[2] - loaction[0], loaction[3] - loaction[1],
						duration).setAnimationListener(new AnimListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (alphaAnimator != null) {
							alphaAnimator.cancel();
						}
						// The fade runs only if the item still has focus when the move ends;
						// ShadowAlphaAnim checks again at the fade's end and clears the shadow if
						// focus left meanwhile.
						if (v.hasFocus()) {
							alphaAnimator = ObjectAnimator.ofFloat(shadowView,
									"alpha", 0.0f, 1.0f);
							alphaAnimator.setDuration(400L);
							alphaAnimator
									.addListener(shadowAlphaAnim
											.setListenerView(v));
							alphaAnimator.start();
						}
					}
				});
		isFocused = true;
	}

	private boolean isFocused = false;

	protected void requestFocusLayout() {
		ViewGroup.LayoutParams params = grid.getDefaultLayoutParams();
		View pageIndexLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.paeg_index_layout, null);
		pageIndex = (PageIndex) pageIndexLayout.findViewById(R.id.question_page);
		shadowView = new View(getContext());
		focusView = new View(getContext());
		scrollerAnimatorUtil = new ScrollerAnimatorUtil(focusView, getContext());
		shadowView.setBackgroundResource(R.drawable.focus_2);
		// The shadow is the default item size plus 114dp each way, matching the borderW and
		// borderH margins used in focusLayout.
		shadowView.setLayoutParams(new FrameLayout.LayoutParams(
				params.width + ResolutionUtil.dip2px(getContext(), 114),
				params.height + ResolutionUtil.dip2px(getContext(), 114)));
		focusView.setBackgroundResource(R.drawable.focus_0);
		NotDrawChildGroup group = new NotDrawChildGroup(getContext());
		group.addView(shadowView);
		group.addView(focusView);
		addView(pageIndexLayout);
		addView(group);
	}

	final class ShadowAlphaAnim extends AnimListener {
		private View view;

		ShadowAlphaAnim setListenerView(View view) {
			this.view = view;
			return this;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (view != null && !view.hasFocus()) {
				shadowView.setAlpha(0.0f);
			}
		}
	}
}
