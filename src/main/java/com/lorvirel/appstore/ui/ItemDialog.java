/*
 * A LinearLayout used as an in-place dialog: show() restyles its child buttons, remembers which
 * view should get focus back, becomes visible and takes focus, and hide() reverses each of these
 * steps. While it is showing, key presses go to the registered OnKeyDownListener.
 */
package com.lorvirel.appstore.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorvirel.appstore.R;

public class ItemDialog extends LinearLayout {
	/**
	 * Set only by show() and hide(); onKeyDown forwards keys only while this is true.
	 */
	private boolean showing = false;
	
	/**
	 * The view that gets focus back when hide() runs; it is supplied by each show() call.
	 */
	protected View focusView;
	
	public ItemDialog(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void show(View focusView){
		// setup runs on every show, so each button starts out with the default background again.
		setup();
		this.focusView = focusView;
		showing = true;
		this.setVisibility(View.VISIBLE);
		this.requestFocus();
		this.requestFocusFromTouch();
	}
	
	public void hide(){
		this.setVisibility(View.GONE);
		showing = false;
		focusView.requestFocus();
		focusView.requestFocusFromTouch();
	}
	
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Focus is pushed to the first child so the first item is focused rather than the layout
		// itself; the layout needs at least one child.
		getChildAt(0).requestFocus();
		return super.requestFocus(direction, previouslyFocusedRect);
	}
	
	private OnKeyDownListener onKeyDownListener;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While hidden this returns false, so the key event goes on to other handlers.
		return showing?onKeyDownListener.onKeyDown(keyCode, event):false;
	}
	
	public boolean isShowing(){
		return showing;
	}
	
	public interface OnKeyDownListener {
		boolean onKeyDown(int keyCode, KeyEvent event);
	}
	
	public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {
		this.onKeyDownListener = onKeyDownListener;
	}
	
	public void setup(){
		int total = getChildCount();
		for(int i=0; i < total; i++){
			View childItem = getChildAt(i);
			// Only Button children get the focus-driven swap between btn_default and btn_fucus.
			if(childItem instanceof Button){
				childItem.setBackgroundResource(R.drawable.btn_default);
				childItem.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus)
							v.setBackgroundResource(R.drawable.btn_fucus);
						else
							v.setBackgroundResource(R.drawable.btn_default);
						
					}
				});
			}
		}
	}

}
