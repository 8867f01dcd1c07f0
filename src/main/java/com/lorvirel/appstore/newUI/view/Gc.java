/*
 * Declares a single onDestroy hook for implementing objects.
 */
package com.lorvirel.appstore.newUI.view;

public interface Gc {
	public void onDestroy();
}
