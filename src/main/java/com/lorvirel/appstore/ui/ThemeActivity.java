/*
 * Shows the theme-selection screen. It sets the title, stores the current main scene name in
 * ThemeInfo.CurrentThemeNAME, and hands the container to a TabManager that shows tab 0. Touch
 * events go to the tab manager before normal dispatch.
 */
package com.lorvirel.appstore.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirel.appstore.R;
import com.lorvirel.appstore.theme.ThemeInfo;
import com.lorvirel.appstore.ui.view.TabManager;
import com.lorvirel.appstore.ui.view.TabWidget;
import com.lorvirel.appstore.utils.ThemeUtil;

public class ThemeActivity extends ThemeListenerActivity {
	private ViewGroup container;

	private TextView title;
	
	private TabManager tabManager;

    private LinearLayout framebg=null;//父布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_layout);
		
		title = (TextView) findViewById(R.id.title);
		
		title.setText(getString(R.string.setting_theme));
		ThemeInfo.CurrentThemeNAME=ThemeUtil.queryMainSceneInfo(this);
		container = (ViewGroup) findViewById(R.id.container);
        framebg=(LinearLayout) findViewById(R.id.theme_bg);  	
		tabManager = new TabManager(this);
		// The container in theme_layout must be a TabWidget, or this cast throws.
		tabManager.setContainer((TabWidget)container);
		tabManager.setup(savedInstanceState);
		tabManager.setCurrent(0, false);
		init();
	}

    
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (container.hasFocus()) {
					// Up while the tabs have focus makes the nav view unfocusable, so focus cannot
					// move up to it; the key still goes on to default dispatch.
					findViewById(R.id.nav).setFocusable(false);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}



	@Override
	protected View getBG_View() {
		return framebg;
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// tabManager is always created in onCreate, so it is used here without a null check.
		tabManager.dispatchTouchEvent(ev);
		title.requestFocusFromTouch();
		return super.dispatchTouchEvent(ev);
	}
	
}
