/*
 * A tab page that holds a ScrollGridView and a separate focus frame view, which is moved over the
 * focused grid item. The two-argument constructor wires the grid's boundary, click and focus
 * listeners. A focus change moves the frame through ScrollerAnimatorUtil, and reaching the left or
 * bottom edge switches tabs through the parent TabContainer's TabManager. dispatchKeyEvent lets
 * one key press through per 200 ms, and mHandler lifts that block or delays a focus request. show
 * picks how to focus or reset the grid from a direction code.
 */
package com.lorvirel.appstore.ui.view.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.ui.view.MagnetLayout;
import com.lorvirel.appstore.ui.view.ScrollGridView;
import com.lorvirel.appstore.ui.view.Tab;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.ReflexUtil;
import com.lorvirel.appstore.utils.ScrollerAnimatorUtil;

public class BaseGridView extends RelativeLayout implements Tab {
	static final String TAG = BaseGridView.class.getSimpleName();
	protected ScrollGridView grid;
	protected View focusView;
	protected boolean empty = false;
	/**
	 * This is the message code for a delayed requestFocus. Any other code received by mHandler
	 * lifts the key throttle.
	 */
	final int INIT = 100;
	// 按键节流标记，按下后 200ms 内忽略后续按键
	private boolean flag = true;
	protected final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Queued copies of the same message are dropped, so a burst of sends results in one
			// action.
			removeMessages(msg.what);
			if (msg.what == INIT) {
				requestFocus();
			} else {
				flag = true;
			}
		};
	};

	/**
	 * Only the two-argument constructor creates grid and focusView. The methods that use them need
	 * that constructor.
	 */
	public BaseGridView(Context context) {
		super(context);
	}

	@Override
	public void attach() {
		Log.i(TAG, "attach");
	}

	@Override
	public void detach() {
		Logger.i(TAG, "detach");
	}

	@Override
	public void show(int initDirection, boolean compel) {
		Boolean b = (Boolean) ReflexUtil.execute(this, "isEmpty");
		// An empty page passes focus to the tab navigation, which it reaches through the parent's
		// getTabManager by reflection.
		if (isEmpty()) {
			TabManager manager = (TabManager) ReflexUtil.execute(getParent(), "getTabManager");
			ReflexUtil.execute(manager.getNavigation(), "requestFocus");
		} else {
			Logger.i(TAG, "被显示");
			if (compel) {
				// With compel set, focus is requested from a handler message after the current
				// work, not at once.
				mHandler.sendEmptyMessage(INIT);
			} else {
				// Code 100 moves the cursor and start position to item 0 and takes focus. Code 200
				// takes focus and keeps the position. Code 300 resets the position without focus.
				// Any other code does nothing.
				if (initDirection == 100) {
					grid.setCursor(0);
					grid.setStart_position(0);
					requestFocus();
				} else if (initDirection == 200) {
					requestFocus();
				} else if (initDirection == 300) {
					grid.setCursor(0);
					grid.setStart_position(0);
				}
			}
		}
	}

	@Override
	public void hidden() {
		onUnFocus();
	}

	/**
	 * 被聚焦
	 */
	@Override
	public void onFocus() {
		// The frame is shown only when the grid has items. grid.requestFocus runs only when the
		// frame was hidden, so repeated calls do nothing.
		if (grid.getCount() > 0) {
			// 显示出焦点框
			if (focusView.getVisibility() != View.VISIBLE) {
				focusView.setVisibility(View.VISIBLE);
				grid.requestFocus();
			}
		}
	}

	/**
	 * 取消聚焦
	 */
	@Override
	public void onUnFocus() {
		if (focusView.getVisibility() == View.VISIBLE) {
			// 隐藏焦点框
			focusView.setVisibility(View.INVISIBLE);
		}
		clearFocus();
	}

	/**
	 * 焦点到达边界
	 * 
	 * @param boundary
	 */
	protected void onFocusBoundary(int boundary) {
		// The parent must be a TabContainer, or the cast throws a ClassCastException.
		TabContainer container = (TabContainer) getParent();
		// 左侧边界
		if (boundary == 0) {
			TabManager tabManager = container.getTabManager();
			// With current tab 0, _next is -1, so the left edge of the first tab does nothing.
			int _next = tabManager.getCurrentTab() - 1;
			if (_next >= 0) {
				tabManager.setDirection(true);
				tabManager.setCurrent(_next, false);
			}
		}
		// 底部边界
		else if (boundary == 1) {
			TabManager tabManager = container.getTabManager();
			int _next = tabManager.getCurrentTab() + 1;
			// With 5 tabs and current tab 4, _next is 5, which equals the count, so nothing
			// changes. Before a switch, the cursor moves to the last item, or to 0 when the grid
			// is empty. Boundary codes other than 0 and 1 are ignored.
			if (_next != tabManager.getContainer().getCount()) {
				grid.setCursor(grid.getCount() > 0 ? grid.getCount() - 1 : 0);
				tabManager.setDirection(true);
				tabManager.setCurrent(_next, false);
			}
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isBool = false;
		// BACK never reaches the children and is reported as not handled.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			// While throttled, every non-BACK event, key-up included, is consumed and dropped.
			if (!flag) {
				isBool = true;
			} else {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Only a key-down arms the throttle, and message 0 clears it 200 ms later.
					mHandler.sendEmptyMessageDelayed(0, 200);
					flag = false;
				}
				isBool = super.dispatchKeyEvent(event);
			}
		}
		return isBool;
	}

	/**
	 * 生成焦点框布局
	 */
	protected void requestFocusLayout() {
		focusView = new View(getContext());
		focusView.setBackgroundResource(R.drawable.focus_0);
		// The frame is added after the grid, so it is drawn on top of it.
		addView(focusView);
	}

	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		grid = new ScrollGridView(context);

		grid.setOnFocusChangedFromBoundaryListener(new MagnetLayout.OnFocusChangedFromBoundaryListener() {
			@Override
			public void onFocusChangedFromBoundary(int boundary) {
				onFocusBoundary(boundary);
			}
		});

		grid.setOnItemClickListener(new MagnetLayout.OnItemClickListener() {
			@Override
			public void onItemClicked(int position, View view, ViewGroup parent) {
				BaseGridView.this.onItemClicked(view, position);
			}
		});

		addView(grid);
		requestFocusLayout();
		// This must follow requestFocusLayout, because focusView is null before that call.
		final ScrollerAnimatorUtil animatorUtil = new ScrollerAnimatorUtil(focusView, getContext());
		grid.setOnItemFocusChangedListener(new MagnetLayout.OnItemFocusChangedListener() {
			boolean isFocused = false;

			@Override
			public void onItemFocusChangedListener(boolean isFocusChange, int newPosotion, View newView, ViewGroup parent) {
				if (isFocusChange) {
					if (focusView.getVisibility() != View.VISIBLE) {
						focusView.setVisibility(View.VISIBLE);
					}
					MagnetLayout.LayoutParams params = grid.getParam(newPosotion);
					// The horizontal scroll target is subtracted so the frame follows the scrolled
					// item. The vertical position ignores scroll.
					int left = params.left + grid.getLayoutX() - grid.getScroller().getFinalX() + grid.gap;
					int top = params.top + grid.getLayoutY() + grid.gap;
					// 首次获得焦点时直接定位焦点框，之后以动画移动
					if (!isFocused) {
						// On the first focus the frame is placed at once. The animation call that
						// follows targets the same rectangle.
						animatorUtil.layout(left, top, params.width, params.height);
						isFocused = true;
					}
					animatorUtil.animation(left, top, params.width, params.height, grid.getDuration());
				}
				// Subclasses receive both focus gain and focus loss through this hook.
				onFocusChange(newPosotion, newView, isFocusChange);
			}
		});

	}

	protected void onItemClicked(View v, int position) {
		System.out.println(v);
	}

	/**
	 * 焦点改变
	 * 
	 * @param position
	 * @param isFocusChange
	 */
	protected void onFocusChange(int position, View newView, boolean isFocusChange) {

	}

	public boolean isEmpty() {
		return empty;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (grid != null) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(grid.getLayoutWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(grid.getLayoutHeight(), MeasureSpec.EXACTLY));
		}
		// This second call with the incoming specs sets the final measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollGridView) {
				// Only the first ScrollGridView is laid out here, filling this view. Other
				// children, such as focusView, are skipped.
				child.layout(0, 0, getWidth(), getHeight());
				break;
			}
		}

	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	/**
	 * Scales the item about its centre by multiple and widens it by the border. For example, width
	 * 100, multiple 1.2 and borderW 20 give afterWidth 120 and xMargin 10. The left edge is then
	 * left - 10 + layoutX - 10 - finalX, and w is 140.
	 */
	protected int[] getLayout(MagnetLayout.LayoutParams params, float borderW, float borderH, float multiple) {
		float afterWidth = params.width * (multiple);
		float afterHeight = params.height * (multiple);
		int xMargin = (int) ((afterWidth - params.width) / 2);
		int yMargin = (int) ((afterHeight - params.height) / 2);
		float l = params.left - xMargin + grid.getLayoutX() - borderW / 2f - grid.getScroller().getFinalX();
		float t = params.top - yMargin + grid.getLayoutY() - borderH / 2f - grid.getScroller().getFinalY();

		float w = afterWidth + borderW;
		float h = afterHeight + borderH;
		Log.i(TAG, "animation:" + "toWidth=" + afterWidth + ", toHeight=" + afterHeight);
		return new int[] { (int) l, (int) t, (int) w, (int) h };

	}
}
