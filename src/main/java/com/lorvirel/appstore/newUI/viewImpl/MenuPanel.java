/*
 * Row of tab headers kept in step with a TabPager, which setTabPager must supply before any focus
 * or key event since every handler uses it. Focusing a header paints it red and switches the pager
 * without animation. Left and right keys step between headers, and at either end or on click focus
 * passes to the pager.
 */
package com.lorvirel.appstore.newUI.viewImpl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirel.appstore.newUI.view.TabPager;

public class MenuPanel extends LinearLayout implements
		View.OnFocusChangeListener, View.OnClickListener {
	private TabPager tabPager;
	private int position;
	private boolean focusHas;
	public MenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	}

	public void setTabPager(TabPager tabPager) {
		this.tabPager = tabPager;
	}
    
	public int getPosition() {
		return position;
	}

	@Override
	public void addView(View child) {
		// The child's index becomes its id, so getId doubles as the pager page and setCurrentItem
		// finds headers with findViewById.
		child.setId(getChildCount());
		child.setFocusable(true);
		child.setOnFocusChangeListener(this);
		
		child.setClickable(true);
		child.setOnClickListener(this);
		super.addView(child);
	}
	

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		focusHas = true;
		// Incoming focus goes to the header of the pager's current page when that child exists.
		return getChildCount()>tabPager.getCurrentItem()?getChildAt(tabPager.getCurrentItem()).requestFocus():super.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			focusHas = true;
			position = v.getId();
			v.setBackgroundColor(Color.RED);
		} else {
			// focusHas still true means focus moved to another header, so this one clears; false
			// means focus left the panel, so it stays gray as the current-tab mark.
			if (focusHas) {
				v.setBackgroundColor(Color.argb(0, 0, 0, 0));
			} else {
				v.setBackgroundColor(Color.GRAY);
			}
		}
		tabPager.setCurrentItem(v.getId(), false);
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Down, on both press and release, clears focusHas and returns false without reaching the
		// children.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
			focusHas = false;
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (tabPager.getCurrentItem() > 0) {
						View leftView = getChildAt(tabPager.getCurrentItem() - 1);
						return leftView.requestFocus();
					} else {
						focusHas = false;
						return tabPager.requestFocus();
					}
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (tabPager.getCurrentItem() < tabPager.getTabCount() - 1) {
						View rightView = getChildAt(tabPager.getCurrentItem() + 1);
						return rightView.requestFocus();
					}else {
						focusHas = false;
						return tabPager.requestFocus();
					}
				}
			}
			return super.dispatchKeyEvent(event);
		}
		return false;
	}
	
	public void setCurrentItem(int position){
		// Only repaints while the panel lacks focus, moving the gray mark from the old header to
		// the new one.
		if(!hasFocus()){
			View focusView = findViewById(position);
			if(focusView!=null){
				View unfocusView=findViewById(this.position);
				unfocusView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				focusView.setBackgroundColor(Color.GRAY);
				this.position = position;
			}
		}
	}

	@Override
	public void onClick(View v) {
		focusHas = false;
		tabPager.requestFocus();
	}
}
