/*
 * Resume and pause hooks, which TabPager forwards to its current tab.
 */
package com.lorvirel.appstore.newUI.view;

public interface Widget {
	public void onResume();
	public void onPause();
}
