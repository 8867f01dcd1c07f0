/*
 * Column names and content URI for the menus table, which AppDataBaseHelper creates with _id plus
 * these two TEXT columns.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class MenusBase implements BaseColumns{
	
    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";
    
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	public static final String MENU_UPTIME = "menu_uptime"; //string
	public static final String MENU_JSON = "menu_json"; //string


	
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
    		+ "/menus");
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.menus";
    
    /**
     * Same dir MIME string as CONTENT_TYPE.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.menus";	
}
