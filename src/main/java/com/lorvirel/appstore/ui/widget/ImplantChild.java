/*
 * Tile contract: attach and detach bracket activity, and getIntent gives the screen opened on
 * click.
 */
package com.lorvirel.appstore.ui.widget;

import android.content.Intent;

public interface ImplantChild {

	void attach();

	void detach();

	/** UI component被点击后打开的Activity的Intent */
	Intent getIntent();

}
