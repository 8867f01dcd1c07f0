/*
 * Column names and provider addresses for the favorites table, one row per saved app with its
 * display data, pricing fields, collect time and pay status. The column strings here do not always
 * match the installed-app table in AppItemBase, even where the constant names are the same.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppFavoriteBase implements BaseColumns {

    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.appfavorite";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.appfavorite";

    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appfavorite");

    // 业务属性
    public static final String APP_APPID = "appid";

    public static final String APP_NAME = "title";

    public static final String APP_CLASSNAME = "category";

    public static final String APP_PACKAGENAME = "apkpkgname";

    public static final String APP_ICON = "icon";

    public static final String APP_VERSION = "version";

    /**
     * The column is apksize here but size in AppItemBase, so copying values between the two tables
     * needs a name mapping.
     */
    public static final String APP_FILESIZE = "apksize";

    /**
     * downloadcnt here, downloadcount in AppItemBase.
     */
    public static final String APP_DOWNLOADCNT = "downloadcnt";

    public static final String APP_LEVEL = "level";

    public static final String APP_REMARK_LEVEL = "remarklevel";

    /**
     * strext1 to strext8 and intext1 to intext2 are spare columns; what each holds is decided by
     * the code that writes them.
     */
    public static final String APP_STR_EXT1 = "strext1";

    public static final String APP_STR_EXT2 = "strext2";

    public static final String APP_STR_EXT3 = "strext3";

    public static final String APP_STR_EXT4 = "strext4";

    public static final String APP_STR_EXT5 = "strext5";

    public static final String APP_STR_EXT6 = "strext6";

    public static final String APP_STR_EXT7 = "strext7";

    public static final String APP_STR_EXT8 = "strext8";

    public static final String APP_INT_EXT1 = "intext1";

    public static final String APP_INT_EXT2 = "intext2";
    
    public static final String APP_CHARGE = "charge";
    
    public static final String APP_CHARGE_TYPE = "chargetype";
    
    public static final String APP_COLLECTTIME = "collecttime";
    
    public static final String APP_FILEURL = "fileurl";
    
    public static final String APP_APPTYPE = "apptype";

    public static final String APP_CREATEDATE = "created";
    
    /**
     * Same paystatus column name as in AppItemBase.
     */
    public static final String APP_PAY_STATUS = "paystatus";

}
