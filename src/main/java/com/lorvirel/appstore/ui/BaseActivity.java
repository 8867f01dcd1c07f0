package com.lorvirel.appstore.ui;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the store's screens: gives them the shared image loader.
 */
public class BaseActivity extends Activity {
	public ImageLoader imageLoader = ImageLoader.getInstance();
}
