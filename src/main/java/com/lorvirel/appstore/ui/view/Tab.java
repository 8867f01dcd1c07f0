/*
 * Callbacks a tab view implements for attaching, showing, hiding and focus.
 */
package com.lorvirel.appstore.ui.view;

public interface Tab {
	
	void attach();
	
	void detach();
	
	void show(int state,boolean anim);
	
	void hidden();
	
	void onFocus();
	
	void onUnFocus();

}
