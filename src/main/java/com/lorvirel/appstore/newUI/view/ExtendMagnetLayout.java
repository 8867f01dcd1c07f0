/*
 * Adds a paging mode to MagnetLayout, while TYPE_NORMAL leaves focus handling to the superclass.
 * In TYPE_PAGE each added item joins the current page, and a new page starts once the item's right
 * edge, measured from that page's first item, exceeds the usable width. On focus it scrolls so the
 * page's first item sits at the left and reports the page change to a listener, and addView
 * reports each new item's page. Removal drops only the last item and can retire the trailing page;
 * removeAllViews resets all paging state.
 */
package com.lorvirel.appstore.newUI.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ExtendMagnetLayout extends MagnetLayout {
	public static final int TYPE_NORMAL = 0x0;
	public static final int TYPE_PAGE = 0x1;

	private int typeSetting = TYPE_NORMAL;

	public ExtendMagnetLayout(Context context) {
		super(context);

	}

	public ExtendMagnetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendMagnetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setTypeSetting(int typeSetting) {
		this.typeSetting = typeSetting;
	}

	/**
	 * A page holds its number, the positions of its items, and the position of its first item.
	 */
	class Page {
		int id = ExtendMagnetLayout.this.id;
		ArrayList<Integer> ids = new ArrayList<Integer>();
		int firstId;
	}

	private Page mPage = new Page();
	private List<Page> pages = new ArrayList<Page>();

	/**
	 * Number of the newest page; the first page gets 0.
	 */
	int id = 0;

	/**
	 * Linear search; returns null for a position that is in no page.
	 */
	Page getPageByPosition(int position) {
		for (Page page : pages) {
			if (page.ids.contains(position)) {
				return page;
			}
		}
		return null;
	}

	@Override
	public void add(LayoutParams param) {
		super.add(param);
		if (typeSetting == TYPE_PAGE) {
			LayoutParams pieceParams = getLayoutParams(mPage.firstId);
			// start a new page once the item no longer fits in the current one
			if (param.right - pieceParams.left > layoutWidth - freePlace
					- (mPage.id == 0 ? layoutX : 0)) {
				mPage = new Page();
				mPage.id = ++id;
				mPage.firstId = param.thisId;
			}
			mPage.ids.add(param.thisId);
			// mPage is reused across adds, so this check keeps each page in the list only once.
			if (!pages.contains(mPage))
				pages.add(mPage);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (typeSetting == TYPE_NORMAL) {
			super.onFocusChange(v, hasFocus);
		} else if (typeSetting == TYPE_PAGE) {
			if (hasFocus) {
				selection = v.getId();
				LayoutParams param = null;
				if ((param = getLayoutParams(selection)) == null) {
					return;
				}
				Page page = getPageByPosition(selection);
				if (page != null) {
					Log.i(TAG, "page=" + page.firstId);
					LayoutParams pieceParams = getLayoutParams(page.firstId);
					int newLeft = pieceParams.left;
					// Later pages leave a margin. Example: left 1800, freePlace 100 and layoutX 60
					// scroll to 1760; a first page at left 0 scrolls to 0.
					if (pieceParams.left > 0)
						newLeft = pieceParams.left - freePlace + layoutX;
					scrollTo(mScroller.getCurrX(), mScroller.getCurrY(),
							newLeft, mScroller.getCurrY(), duration);
					// Passes the previous page (-1 before any focus), the new page, the page count
					// and the item count of the new page.
					if (notifySetDataChangedListener != null) {
						notifySetDataChangedListener.notifySetDataChanged(
								currentPage, page.id, pages.size(),
								page.ids.size(), this);
					}
					currentPage = page.id;
				}
			}
		}
		// Fires in both modes, after any scroll.
		if (onItemFocusChangedListener != null)
			onItemFocusChangedListener.onItemFocusChangedListener(hasFocus,
					selection, v, this);

	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (notifySetDataChangedListener != null && typeSetting == TYPE_PAGE) {
			Page selectedPage = getPageByPosition(selection);
			System.out.println("currentPage === " + selection + ", " + selectedPage);

			// Reports the selected item's page, the new item's page and the new item's position.
			int thisPosition = ((LayoutParams) params).thisId;
			Page page = getPageByPosition(thisPosition);
			System.out.println("thisPage === " + thisPosition + ", " + page);

			notifySetDataChangedListener.initItem(selectedPage.id, page.id,
					thisPosition, this);
		}
	}

	int currentPage = -1;

	@Override
	public LayoutParams removeLayoutParams(int position) {
		// always removes the last item
		position = getCount() - 1;
		LayoutParams params = super.removeLayoutParams(position);
		Page page = getPageByPosition(position);
		if (page != null) {
			// Removes by value, not by index, hence the Integer cast. When the page empties, the
			// previous page becomes current. Example: pages 0 to 2, page 2 empties, mPage becomes
			// page 1 and the counter drops from 2 to 1.
			page.ids.remove((Integer) position);
			if (page.ids.size() == 0) {
				pages.remove(page);
				if (pages.size() > 0) {
					mPage = pages.get(pages.size() - 1);
					mPage.id = pages.size() - 1;
					this.id--;
				} else
					this.id = 0;
			}
		}
		return params;
	}

	@Override
	public void removeAllViews() {
		// Clears paging first so later adds start again at page 0.
		id = 0;
		mPage = new Page();
		pages.clear();
		super.removeAllViews();
	}

	public void setNotifySetDataChangedListener(
			NotifySetDataChangedListener notifySetDataChangedListener) {
		this.notifySetDataChangedListener = notifySetDataChangedListener;
	}

	private NotifySetDataChangedListener notifySetDataChangedListener;

	/**
	 * Page callbacks used only in TYPE_PAGE mode.
	 */
	public interface NotifySetDataChangedListener {
		public abstract void notifySetDataChanged(int oldIndex, int newIndex,
				int count, int childCount, ExtendMagnetLayout layout);

		public abstract void initItem(
				int currentPage, int newIndex, int item, ExtendMagnetLayout layout);
	}
}
