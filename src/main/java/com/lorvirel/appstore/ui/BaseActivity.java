package com.lorvirel.appstore.ui;

import com.lorvirel.appstore.ui.tabhost.HuanTabActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the store's screens: gives them the shared image loader. It is a tab activity, so that
 * the older version's manager (AppManagerActivity) can hold the installed and download screens.
 */
public class BaseActivity extends HuanTabActivity {
	public ImageLoader imageLoader = ImageLoader.getInstance();
}
