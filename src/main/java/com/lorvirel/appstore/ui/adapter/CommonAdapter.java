/*
 * Keeps the items of a BaseAdapter and can show them one page at a time; subclasses only build the
 * row views. The list is an ArrayList subclass whose add, remove(int) and addAll call the single
 * OnDataChangedListener. Through those overrides, setData, both append methods and remove(int)
 * report changes. getCount and getItem turn a page-relative position into a list index from
 * pageSize and currentPage.
 */
package com.lorvirel.appstore.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CommonAdapter<V> extends BaseAdapter {
	private static final String TAG = CommonAdapter.class.getSimpleName();
	protected List<V> list = new ArrayList<V>() {

		@Override
		public boolean add(V object) {
			// The listener runs after the change, so it already sees the new contents.
			boolean flag = super.add(object);
			if (onDataChangedListener != null) {
				onDataChangedListener.onDataChanged(CommonAdapter.this);
			}
			return flag;
		}

		@Override
		public V remove(int index) {
			V result = super.remove(index);
			if (onDataChangedListener != null) {
				onDataChangedListener.onDataChanged(CommonAdapter.this);
			}
			return result;
		}

		@Override
		public boolean addAll(java.util.Collection<? extends V> collection) {
			// The listener is called even for an empty collection, so setData with an empty list
			// still reports once.
			boolean flag = super.addAll(collection);
			if (onDataChangedListener != null) {
				onDataChangedListener.onDataChanged(CommonAdapter.this);
			}
			return flag;
		}

	};
	protected int cursor = 0;
	protected Context context;
	private OnDataChangedListener onDataChangedListener;

	public CommonAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The copy gets its own list holding the same elements, plus this page listener and tag. Its
	 * rows are still built by this adapter's getView, which reads this adapter's list and page.
	 * Page size, current page, auto paging and the data listener are not carried over.
	 */
	public CommonAdapter<V> copyAdapter() {
		CommonAdapter<V> adapter = new CommonAdapter<V>(this.context) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return CommonAdapter.this
						.getView(position, convertView, parent);
			}

		};

		adapter.setData(this.list);
		adapter.setPageListener(this.pageListener);
		adapter.setTag(this.tag);
		return adapter;
	}

	@Override
	public int getCount() {
		if (paging()) {
			// Counts the items left on the current page, clamped to 0..pageSize. With pageSize 10
			// and 25 items, page 3 gives min(10, 25-20) = 5 and page 4 gives 0.
			return Math.max(0, Math.min(pageSize, this.list.size() - (currentPage - 1) * pageSize));
		}
		return this.list.size();
	}

	@Override
	public V getItem(int position) {
		if (paging()) {
			// Example: on page 2 with pageSize 10, position 3 reads index 13. Any index outside
			// the list yields null, which the subclasses check for.
			position += (currentPage - 1) * pageSize;
		}
		if (position < this.list.size() && position >= 0) {
			return this.list.get(position);
		} else {
			return null;
		}
	}

	/** Paging is on once a page size is set, unless it is turned off: then the adapter shows one page. */
	private int pageSize;
	private int currentPage = 1;
	private boolean autoPaging = true;

	private boolean paging() {
		return autoPaging && pageSize > 0;
	}

	public int getPageSize() {
		// Without a page size, the whole list is one page of at least 1, so getPageCount never
		// divides by zero. This ignores autoPaging.
		return pageSize > 0 ? pageSize : Math.max(1, this.list.size());
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** Counted from 1. */
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		// Ceiling division: 25 items at 10 per page give (25 + 9) / 10 = 3, and an empty list
		// still reports 1 page.
		return Math.max(1, (this.list.size() + getPageSize() - 1) / getPageSize());
	}

	public void setAutoPaging(boolean autoPaging) {
		this.autoPaging = autoPaging;
	}

	public void setData(List<V> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	public void newData(List<V> list) {
		// Stores the given list itself instead of copying into it. Later changes then go through
		// that list's own add and remove, not the overrides above.
		this.list = list;
	}

	public List<V> getData() {
		return this.list;
	}

	/**
	 * Only an empty list is guarded; an index outside the list still throws from the list.
	 */
	public V remove(int position) {
		if (this.list != null && this.list.size() > 0) {

			return this.list.remove(position);
		}

		return null;
	}

	public void remove(V v) {
		if (this.list != null && this.list.size() > 0) {

			this.list.remove(v);
		}

	}

	public void removeAll() {
		if (this.list != null) {

			this.list.clear();
		}
	}

	public void removeAll(Collection<?> collection) {
		if (this.list != null) {

			this.list.removeAll(collection);
		}
	}

	public void append(List<V> data) {
		if (data != null) {
			if (this.list != null) {
				this.list.addAll(data);
			}
		}

	}

	public void append(V data) {
		if (data != null) {
			if (this.list != null) {
				this.list.add(data);
			}
		}

	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	private PageListener pageListener;
	private Object tag;

	public PageListener getPageListener() {
		return pageListener;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public static interface PageListener {
		/**
		 * 第一页
		 * */
		public void isFirstPage();

		/**
		 * 最后一页
		 * */
		public void isLastPage();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * A null observer is skipped instead of being passed on to BaseAdapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 获取指定Item的位置
	 * 
	 * @param object
	 * @return -1为没有所需记录
	 */
	public int getPosition(Object object) {
		// Runs over the full list size but reads through getItem, so with paging on the result is
		// a position within the current page. object must be non-null.
		for (int i = 0; i < this.list.size(); i++) {
			if (object.equals(getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 数据改变监听
	 * */
	public interface OnDataChangedListener {
		public void onDataChanged(CommonAdapter<?> adapter);
	}

	/**
	 * 调用此方法至少要在数据改变之前调用
	 * 
	 * @param onDataChangedListener
	 */
	public void setOnDataChangedListener(
			OnDataChangedListener onDataChangedListener) {
		this.onDataChangedListener = onDataChangedListener;
	}

}
