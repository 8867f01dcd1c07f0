/*
 * Column names and content URI for the appinstall table. AppDataBaseHelper builds that table from
 * these constants and copies rows through them when rebuilding it; the column strings match those
 * in AppDownloadBase and UpgradeAppsBase.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppInstallBase implements BaseColumns{
	
    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";
    
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	public static final String APP_APPID = "appid";
	public static final String APP_NAME = "title"; //string
	public static final String APP_PACKAGENAME = "apkpkgname"; //string	
	public static final String APP_FILENAME = "apkvername"; //string
	public static final String APP_FILECODE = "apkvercode"; //string
	public static final String APP_LEVEL = "level";  //int
	public static final String APP_CLASSNAME = "category";  //string
	public static final String APP_ICON = "icon";  //string	
	public static final String APP_FILESIZE = "size";
	public static final String APP_FILEURL = "fileurl"; //String	
	public static final String APP_DOWNLOADTIME = "servertime";
	/**
	 * INTEGER in the appinstall schema and one of the ten columns copied during the rebuild.
	 */
	public static final String APP_ISUPDATE = "isupdate"; // int

	
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
    		+ "/appinstall");
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.appinstall";
    
    /**
     * Holds the same dir MIME string as CONTENT_TYPE.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.appinstall";	
}
