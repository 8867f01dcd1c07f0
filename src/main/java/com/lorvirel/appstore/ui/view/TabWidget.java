/*
 * Contract TabManager drives: attach and detach, a manager back-reference, item count, and moving
 * selection between indexes.
 */
package com.lorvirel.appstore.ui.view;

public interface TabWidget {
	
	public void attach();
	
	public void detach();
	
	public void setTabManager(TabManager tabManager);
	
	public TabManager getTabManager();
	
	public int getCount();
	
	public void setCurrentPosition(int from,int position,boolean direction,boolean selected);
}
