package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The tab bar of the older screens: one child view per item of its adapter, in order, so that a
 * tab host finds tab i's view at child i.
 */
public class Nav extends LinearLayout {
	private BaseAdapter adapter;

	public Nav(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}
}
