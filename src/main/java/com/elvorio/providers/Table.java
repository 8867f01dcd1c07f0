/*
 * Constant column names, authority and content URI of the provider, shared by TableAdapter for
 * inserts and updates and by TableDataAccessInterface for reads, so every caller addresses the
 * same table.
 */
package com.elvorio.providers;

import android.net.Uri;

/**
 * Column names and URIs for the provider at com.elvorio.providers. CONTENT_TYPE and
 * CONTENT_ITEM_TYPE are the MIME types for a list and for one row.
 */
public class Table {
	public static final String ID = "_id";
	public static final String DEVICEID = "deviceid";
	public static final String DNUM = "dnum";
	public static final String DEVICEMODE = "devicemode";
	public static final String ACTIVEKEY = "activekey";
	public static final String DIDTOKEN = "didtoken";
	public static final String TOKEN = "token";
	public static final String HUANID = "huanid";
	public static final String TERMINALACTIVATION_TAG = "TerminalactivatedTag";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.talents.providers";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.talents.providers";
	public static final String AUTHORITY = "com.elvorio.providers";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/item");
	/**
	 * Evaluates to "_id asc"; every query in TableDataAccessInterface passes it as the sort order.
	 */
	public static final String DEFAULT_SORT_ORDER = ID + " asc";
	public static final int ITEM = 1;
	public static final int ITEM_ID = 2;
	public static final String METHOD_GET_COUNT = "METHOD_GET_ITEM_COUNT";
	public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";

}
