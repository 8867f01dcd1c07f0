package com.lorvirel.appstore.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
		// Setting the adapter again refreshes the items in place: each child is handed back as
		// the adapter's convertView, so the tab host's listeners on it stay.
		for (int i = 0; i < adapter.getCount(); i++) {
			View old = getChildAt(i);
			View view = adapter.getView(i, old, this);
			if (view != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(view, i);
			}
		}
		while (getChildCount() > adapter.getCount()) {
			removeViewAt(getChildCount() - 1);
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}
}
