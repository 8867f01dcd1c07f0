/*
 * Moves a Scroller child sideways by one child width per step, with a timed slide that snaps back
 * to its resting x when it ends. It also tells an ItemFocusListener which child gains or loses
 * focus. The first child must be a Scroller, and getView further needs it to be a GridView. next
 * and prev share prevMoveTime: a call within durationMillis plus 100 ms of the last one skips the
 * slide and steps the scroller at once. getCount reads the adapter, so setAdapter must run first.
 */
package com.lorvirel.appstore.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lorvirel.appstore.util.LogUtil;

public class ScrollerBox extends LinearLayout {

	public static final String TAG = "ScrollerBox";
	/**
	 * Read again from the first child in setAdapter and in the animated branches of next and prev;
	 * the quick branches use the last one read, so one of those must have run first.
	 */
	private Scroller scroller;
	private ListAdapter adapter;
	private Handler handler = new Handler();
	private long durationMillis = 800;
	private int position = 0;
	private long prevMoveTime = 0;
	private ItemFocusListener itemFocusListener;
	/**
	 * 是否为第一次移动（第一次移动时不调用scroller.next()）
	 */
	private boolean flag = true;

	public ScrollerBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both reads wait 100 ms so that the box has been laid out and its width is known;
				// the scroller is then made twice that width.
				scroller = (Scroller) getChildAt(0);
				ViewGroup.LayoutParams params = scroller.getLayoutParams();
				params.width = ScrollerBox.this.getWidth() * 2;
				scroller.setLayoutParams(params);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						View view = scroller.getChildAt(0);
						if (view != null) {
							int viewWidth = view.getWidth();
							int fromToX = 0 - (viewWidth);
						}
					}
				}, 100);
			}
		}, 100);
	}

	public void next() {
		// Example with the default 800 ms: a second call 500 ms after the first is under 900, so
		// the scroller steps with no slide and the window restarts from now.
		if (System.currentTimeMillis() - prevMoveTime < durationMillis + 100) {
			prevMoveTime = System.currentTimeMillis();
			scroller.next();
		} else {
			LogUtil.i(TAG, "移动次数--------------------");
			prevMoveTime = System.currentTimeMillis();
			scroller = (Scroller) getChildAt(0);
			View view = scroller.getChildAt(0);
			if (view != null) {
				int viewWidth = view.getWidth();
				int fromToX = 0 - (viewWidth);

				// Slides from x 0 to minus one child width, then the end listener snaps x back to
				// 0 with a zero-length animation.
				ObjectAnimator animator = ObjectAnimator.ofFloat(scroller, "x",
						0, fromToX);
				animator.setDuration(durationMillis);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						ObjectAnimator reset = ObjectAnimator.ofFloat(scroller, "x", 0);
						reset.setDuration(0);
						reset.start();
					}
				});
				animator.start();
				// The first animated move skips scroller.next(); every later animated move and
				// every quick move calls it.
				if (!flag) {
					scroller.next();
				}
				flag = false;
			}
		}
	}

	/**
	 * Same timing rule as next. The slide runs from minus two child widths to minus one; when it
	 * ends, x is set back to minus two widths.
	 */
	public void prev() {
		if (System.currentTimeMillis() - prevMoveTime < durationMillis + 100) {
			prevMoveTime = System.currentTimeMillis();
			scroller.prev();
		} else {
			prevMoveTime = System.currentTimeMillis();
			scroller = (Scroller) getChildAt(0);

			View view = scroller.getChildAt(0);
			if (view != null) {
				int viewWidth = view.getWidth();
				int fromToX = 0 - (viewWidth * 2);

				ObjectAnimator animator = ObjectAnimator.ofFloat(scroller, "x",
						fromToX, fromToX + viewWidth);
				animator.setDuration(durationMillis);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						ObjectAnimator reset = ObjectAnimator.ofFloat(scroller, "x", fromToX);
						reset.setDuration(0);
						reset.start();
					}
				});
				animator.start();
				// Unlike next, every animated move calls scroller.prev(), with no first-move
				// exception.
				scroller.prev();
			}

		}
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		scroller = (Scroller) getChildAt(0);
		scroller.setAdapter(adapter);
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	public void setDurationMillis(long durationMillis) {
		this.durationMillis = durationMillis;
	}

	public int getCount() {
		return adapter.getCount();
	}

	public GridView getView() {
		return (GridView) scroller;
	}

	public void setSelection(int position) {
		// Every child is blurred first, then only the child at the new position gets focus; with
		// no listener set, only position changes.
		for (int i = 0; i < getView().getChildCount(); i++) {
			if (itemFocusListener != null) {
				itemFocusListener.onBlur(getView().getChildAt(i), i);
			}
		}
		this.position = position;
		LogUtil.i(TAG, "" + position);
		if (itemFocusListener != null) {
			itemFocusListener.onFocus(getView().getChildAt(this.position),
					this.position);
		}
	}

	public int getPosition() {
		return position;
	}

	public ItemFocusListener getItemFocusListener() {
		return itemFocusListener;
	}

	public void setItemFocusListener(ItemFocusListener itemFocusListener) {
		this.itemFocusListener = itemFocusListener;
	}

	public void unFocus() {
		for (int i = 0; i < getView().getChildCount(); i++) {
			if (itemFocusListener != null) {
				itemFocusListener.onBlur(getView().getChildAt(i), i);
			}
		}
	}

	public interface Scroller {

		View getChildAt(int position);

		void setAdapter(ListAdapter adapter);

		void setSelection(int position);

		void next();

		void prev();

		ViewGroup.LayoutParams getLayoutParams();

		void setLayoutParams(ViewGroup.LayoutParams params);

	}

	public interface ItemFocusListener {

		public void onFocus(View selectedView, int position);

		public void onBlur(View blurView, int position);

	}

}
