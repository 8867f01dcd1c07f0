/*
 * Column names and content URI for the templet table, which AppDataBaseHelper creates with _id
 * plus these three TEXT columns.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TempletBase implements BaseColumns{
	
    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";
    
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	public static final String TMP_ID = "tmpid"; //string
	public static final String TMP_UPTIME = "tmp_uptime"; //string
	public static final String TMP_JSON = "tmp_json"; //string


	
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
    		+ "/templet");
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.templet";
    
    /**
     * Same dir MIME string as CONTENT_TYPE.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.templet";	
}
