/*
 * Column names and content-provider addresses for the app-category table, kept as public constants
 * for callers that build queries; BaseColumns adds the inherited _ID and _COUNT names.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppClassBase implements BaseColumns {

    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.appclass";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.appclass";

    public static final String DEFAULT_SORT_ORDER = "classid ASC";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appclass");

    public static final String APP_CLASSID = "classid";

    public static final String APP_CLASSNAME = "title";

    public static final String App_CLASSICON_URL = "iconurl";

    public static final String App_DESCRIPTION = "description";

    public static final String APP_CREATEDATE = "created";

}
