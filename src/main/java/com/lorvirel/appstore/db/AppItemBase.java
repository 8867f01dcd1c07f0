/*
 * Column names and provider addresses for the installed-app table, the widest of the tables. It
 * covers package and version data, file and checksum fields, ratings, up to five pictures, spare
 * extension columns, and state, upgrade, charge and pay fields. Rows are ordered by _id unless a
 * query gives its own order.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppItemBase implements BaseColumns {

    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.appinstall";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.appinstall";

    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appinstall");

    public static final String APP_APPID = "appid";

    public static final String APP_NAME = "title";

    public static final String APP_CLASSNAME = "category";

    public static final String APP_FILENAME = "apkvername";

    public static final String APP_FILEURL = "fileurl";

    public static final String APP_VERSION = "version";

    public static final String APP_VERSIONLOG = "versionlog";

    public static final String APP_DESCRIPTION = "description";

    public static final String APP_DEVELOPERNAME = "developername";

    public static final String APP_VERSIONID = "versionid";

    public static final String APP_PACKAGENAME = "apkpkgname";

    public static final String APP_APKVERCODE = "apkvercode";

    public static final String APP_OPERATETYPE = "operatetype";

    /**
     * Column size, matching AppDLoadTempBase but not the apksize column in AppFavoriteBase.
     */
    public static final String APP_FILESIZE = "size";

    public static final String APP_MD5 = "md5";

    public static final String APP_DOWNLOADCNT = "downloadcount";

    public static final String APP_LEVEL = "level";

    public static final String APP_REMARK_LEVEL = "remarklevel";

    public static final String APP_RESRATIO = "resratio";

    public static final String APP_CREATEDATE = "created";

    public static final String APP_ONLINETIME = "onlinetime";

    public static final String APP_ICON = "icon";

    public static final String APP_MIDICON = "midicon";

    public static final String APP_PIC1 = "pic1";

    public static final String APP_PIC2 = "pic2";

    public static final String APP_PIC3 = "pic3";

    public static final String APP_PIC4 = "pic4";

    public static final String APP_PIC5 = "pic5";

    /**
     * Spare columns strext1 to strext8 and intext1 to intext2 carry the same names as in the
     * favorites table.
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
    
    public static final String APP_SYS_APP = "sysapp";
    
    public static final String APP_APPTYPE = "apptype";
    
    public static final String APP_CHARGE = "charge";

    public static final String APP_CHARGE_TYPE = "chargetype";
    
    public static final String APP_STATE = "state";
    
    public static final String APP_SEARCHCNT = "searchcount";
    
    public static final String APP_UPGRADETYPE = "upgradetype";
    
    /**
     * The only camel-case column name here; SQLite matches column names without regard to case.
     */
    public static final String APP_DOWMLOADTYPE = "downloadType";
    
    public static final String APP_ATTRIBUTE = "attribute";
    
    public static final String APP_ISUPDATE = "isupdate";
    
    /**
     * The constant name starts with App_ while the stored column is plain paytime.
     */
    public static final String App_PAYTIME = "paytime";
    
    public static final String APP_PAY_STATUS = "paystatus";
}
