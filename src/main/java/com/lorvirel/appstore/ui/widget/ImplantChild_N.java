/*
 * Contract for launcher grid items, which bind MenuData to a cell, react to focus, and supply a
 * click intent.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Intent;
import android.view.View;

import com.lorvirel.appstore.json.entity.MenuData;

public interface ImplantChild_N {

	/** Item Focus Change */
	void onFocusChange(boolean hasFocus);

	/** UI component被点击后打开的Activity的Intent */
	Intent getIntent();
	
	/**
	 * Returns the view to show for the data, bound to the given cell view.
	 */
	View getView(MenuData data ,View convertView);
}
