/*
 * Column names and provider addresses for the temporary-download table, which keeps per-app file
 * details such as the file URL and two sizes; queries sort by row id by default.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppDLoadTempBase implements BaseColumns {

    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.appdloadtemp";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.appdloadtemp";

    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appdloadtemp");

    public static final String APP_APPID = "appid";

    public static final String APP_NAME = "title";

    /**
     * The stored column is apkvername, not a name derived from the constant, so raw SQL must use
     * this value.
     */
    public static final String APP_FILENAME = "apkvername";

    public static final String APP_FILEURL = "fileurl";
    
    public static final String APP_FILESIZE = "size";
    
    /**
     * Kept apart from APP_FILESIZE ("size"), so a row can hold both numbers at once.
     */
    public static final String APP_DOWNLOADSIZE = "downloadsize";

    public static final String APP_CREATEDATE = "created";

}
