/*
 * Pages a CommonAdapter's items through two GridView content views inherited from HuanTabHost,
 * swapping which one is on screen at each page change and animating the move. next and prev step
 * the adapter's current page, where page 1 is first, and setCurrent then shows the grid for index
 * page minus 1 and rebinds the adapter to it. At either end they change nothing and only notify
 * the adapter's page listener, if any. The two child buttons of the tab widget are captured in
 * bind and call prev and next, and autoShowTabWidget hides whichever button cannot move.
 */
package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorvirel.appstore.ui.adapter.CommonAdapter;
import com.lorvirel.appstore.ui.tabhost.HuanTabHost;
import com.lorvirel.appstore.util.LogUtil;

public class MyGridView extends HuanTabHost {

	private CommonAdapter<?> adapter;
	private View leftBtn;
	private View rightBtn;
	/**
	 * Item total behind realPageCount; setAdapter always resets it to the data size, while setup
	 * fills it only when it is still zero, so a value from setItemCount survives setup but not a
	 * later setAdapter.
	 */
	private int realItemCount;
	private int realPageCount;

	private int showViewPosition = 0;// 当前显示的pageView

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWidget(int widgetId) {
		super.setWidget(widgetId);
		ViewGroup widgetGroup = (ViewGroup) widget;
		View firstBtn = widgetGroup.getChildAt(0);
		View secondBtn = widgetGroup.getChildAt(1);
		// Both page buttons start hidden until autoShowTabWidget decides from the page count.
		if ((firstBtn != null) && (secondBtn != null)) {
			firstBtn.setVisibility(View.INVISIBLE);
			secondBtn.setVisibility(View.INVISIBLE);
		}
	}

	public View bind(int index, View tabWidget, boolean bind) {
		ViewGroup widgetGroup = (ViewGroup) tabWidget;
		// autoShowTabWidget works on these captured buttons, so it does nothing until bind has
		// run; the method always returns null.
		leftBtn = widgetGroup.getChildAt(0);
		rightBtn = widgetGroup.getChildAt(1);
		if ((leftBtn != null) && (rightBtn != null)) {
			leftBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clickedView) {
					prev();
				}
			});
			rightBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View clickedView) {
					next();
				}
			});
		}
		return null;
	}

	public boolean next() {
		LogUtil.i("BaseTabHost", "next start... isReplaceing()=="
				+ isReplaceing());
		boolean retureMeg = false;
		if (!isReplaceing()) {
			// The end test uses the adapter's own page count rather than realPageCount; at the
			// last page false is returned and only the listener hears of it.
			if (adapter.getCurrentPage() == adapter.getPageCount()) {
				if (adapter.getPageListener() != null) {
					adapter.getPageListener().isLastPage();
				}
			} else {
				// Example: from page 3 the page becomes 4 and setCurrent(3, 3) runs, where the
				// second 3 is the old page, restored if a swap is still running.
				adapter.setCurrentPage(adapter.getCurrentPage() + 1);
				setCurrent(this.adapter.getCurrentPage() - 1,
						this.adapter.getCurrentPage() - 1);
				LogUtil.i("BaseTabHost", "next end...isReplaceing()=="
						+ isReplaceing());
				retureMeg = true;
			}
		} else {
			retureMeg = false;
		}
		return retureMeg;
	}

	public boolean prev() {
		boolean retureMeg = false;

		if (!isReplaceing()) {
			if (adapter.getCurrentPage() == 1) {
				if (adapter.getPageListener() != null) {
					adapter.getPageListener().isFirstPage();
				}
			} else {
				// Mirror of next: from page 3 the page becomes 2 and setCurrent(1, 3) runs, again
				// passing the old page as backPage.
				adapter.setCurrentPage(adapter.getCurrentPage() - 1);
				setCurrent(adapter.getCurrentPage() - 1,
						adapter.getCurrentPage() + 1);
				retureMeg = true;
			}
		} else {
			retureMeg = false;
		}
		return retureMeg;
	}

	public void setup(boolean bind) {
		if (showViewPosition == 0) {
			showViewPosition = 1;
		} else {
			showViewPosition = 0;
		}
		super.setup(bind);
		if (adapter != null) {
			if (realItemCount == 0) {
				realItemCount = adapter.getData().size();
			}
			// Ceiling division: 25 items with page size 12 give 25 % 12 = 1, so 25 / 12 + 1 = 3
			// pages; a page size of zero throws ArithmeticException.
			realPageCount = realItemCount % adapter.getPageSize() == 0 ? realItemCount
					/ adapter.getPageSize()
					: realItemCount / adapter.getPageSize() + 1;
		}
		autoShowTabWidget();
	}

	/**
	 * 根据当前页码显示或隐藏左右翻页按钮
	 */
	private void autoShowTabWidget() {
		if (adapter != null && leftBtn != null && rightBtn != null) {
			if (1 == realPageCount || realPageCount == 0) {
				leftBtn.setVisibility(View.INVISIBLE);
				rightBtn.setVisibility(View.INVISIBLE);
			} else {
				if (adapter.getCurrentPage() == 1) {
					leftBtn.setVisibility(View.INVISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
				} else if (adapter.getCurrentPage() == realPageCount) {
					leftBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.INVISIBLE);
				} else {
					leftBtn.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public ViewGroup getContentAreaView() {
		return contentAreaView;
	}

	/**
	 * 获取数据源总数
	 * 
	 * @return
	 */
	public int getItemCount() {
		return realItemCount;
	}

	/**
	 * 设置数据源总数
	 * 
	 * @param itemCount
	 */
	public void setItemCount(int itemCount) {
		this.realItemCount = itemCount;
	}

	public View getCurrentContentView() {
		return super.getContentView(showViewPosition);
	}

	/**
	 * 设置当前显示的页面
	 * 
	 * @param newPosition
	 * @param backPage
	 */
	public void setCurrent(int newPosition, int backPage) {
		// Before onCreate finishes this runs even for an unchanged index; afterwards only a real
		// change of index does anything.
		if ((!created) || (newPosition != position)) {
			if (!isReplaceing()) {
				super.loadingAnimation();

				// The two content views alternate: the one on screen becomes hideView and the
				// other becomes showView, so each page change reuses the same pair.
				hideView = getContentView(showViewPosition);
				if (showViewPosition == 0) {
					showView = getContentView(1);
					showViewPosition = 1;
				} else {
					showView = getContentView(0);
					showViewPosition = 0;
				}

				if (newPosition < position) {
					outAnimation(position - 1);
					inAnimation(position - 1);
				} else if (newPosition > position) {
					outAnimation(position + 1);
					inAnimation(position + 1);
				}
				contentAreaView.removeAllViews();
				contentAreaView.addView(showView);
				position = newPosition;
				GridView showGridView = (GridView) showView;
				showGridView.setAdapter(adapter);
				// Focus and selection of the first cell happen only after onCreate, so the first
				// display takes no focus.
				if (created) {
					showGridView.requestFocus();
					showGridView.setSelection(0);
				}
				if (onTabChangeListener != null) {
					onTabChangeListener.onTabChange(newPosition);
				}
				autoShowTabWidget();
			} else {
				// While a swap is still running, the page step already made by next or prev is
				// undone and the buttons redrawn.
				this.adapter.setCurrentPage(backPage);
				autoShowTabWidget();
			}

		}
	}

	public void onCreate() {
		// Clearing created forces setCurrent to show index 0 even when position already equals 0,
		// and skips its focus request.
		created = false;
		setCurrent(0, adapter.getCurrentPage());
		created = true;
	}

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(CommonAdapter<?> adapter) {
		this.adapter = adapter;
		((GridView) super.getContentView(showViewPosition)).setAdapter(adapter);
		if (adapter != null) {
			// Unlike setup, this always overwrites realItemCount, so call setItemCount after
			// setAdapter to keep a different total.
			realItemCount = adapter.getData().size();
			realPageCount = realItemCount % adapter.getPageSize() == 0 ? realItemCount
					/ adapter.getPageSize()
					: realItemCount / adapter.getPageSize() + 1;
		}
		autoShowTabWidget();
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		for (int i = 0; i < length(); i++) {
			((GridView) super.getContentView(i))
					.setOnItemClickListener(listener);
		}
	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		for (int i = 0; i < length(); i++) {
			((GridView) super.getContentView(i))
					.setOnItemSelectedListener(listener);
		}
	}

	public void setSelection(int selection) {
		GridView mGridView = (GridView) getCurrentContentView();
		mGridView.setSelection(selection);
	}

	public int getSelectedItemPosition() {
		GridView mGridView = (GridView) getCurrentContentView();
		return mGridView.getSelectedItemPosition();
	}

	public CommonAdapter<Object> getAdapter() {
		return (CommonAdapter<Object>) adapter;
	}
}
