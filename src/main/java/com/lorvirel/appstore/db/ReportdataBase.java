/*
 * Column names and content URI for the reportdatas table; AppDataBaseHelper declares type and
 * issuccess as INTEGER and the other two as TEXT.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class ReportdataBase implements BaseColumns{
	
    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";
    
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	/**
	 * Same column string as the type column of appdownload and upgradeapps, in a separate table.
	 */
	public static final String TYPE = "type"; //int
	public static final String APKPKGNAME = "apkpkgname"; //string
	public static final String APPID = "appid";
	public static final String ISSUCCESS = "issuccess"; //int
	
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
    		+ "/reportdatas");
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.reportdatas";
    
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.reportdatas";	
}
