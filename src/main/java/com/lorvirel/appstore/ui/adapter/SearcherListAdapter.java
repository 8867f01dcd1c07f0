package com.lorvirel.appstore.ui.adapter;

import android.content.Context;

import com.lorvirel.appstore.R;

/**
 * The apps found by a search, shown as ClassListAdapter shows a class's apps, in the search's cell.
 */
public class SearcherListAdapter extends ClassListAdapter {

	public SearcherListAdapter(Context context) {
		super(context);
	}

	@Override
	protected int layout() {
		return R.layout.search_item_layout;
	}
}
