/*
 * Column names and content URI for the tmpdatas table, which AppDataBaseHelper creates with _id
 * plus these three TEXT columns.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TmpdatasBase implements BaseColumns{
	
    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";
    
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	public static final String MENU_ID = "menuid"; //string
	public static final String DATA_UPTIME = "data_uptime"; //string
	public static final String DATA_JSON = "data_json"; //string


	
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
    		+ "/tmpdatas");
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.tmpdatas";
    
    /**
     * Same dir MIME string as CONTENT_TYPE.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.tmpdatas";	
}
