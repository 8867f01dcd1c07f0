/*
 * Menu row view inflated from manager_menu_item_layout into itself; setMenuInfo shows the menu's
 * title and returns this for chaining, while the getters hand callers the title text view and the
 * upgrade_float view.
 */
package com.lorvirel.appstore.newUI.viewImpl;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.json.entity.MenuInfo;

public class MenuItemView extends RelativeLayout {
	private TextView text;
	private View pot;
	private MenuInfo menuInfo;
	public MenuItemView(Context context) {
		super(context);
		View.inflate(context, R.layout.manager_menu_item_layout,this);
		text = (TextView) findViewById(R.id.text);
		pot = findViewById(R.id.upgrade_float);
	}
	public MenuItemView setMenuInfo(MenuInfo menuInfo){
		this.menuInfo = menuInfo;
		text.setText(menuInfo.getTitle());
		return this;
	}
	
	public TextView getText() {
		return text;
	}
	public View getPot() {
		return pot;
	}
}
