/*
 * Column names and content URI for the upgradeapps table. AppDataBaseHelper builds it from these
 * constants with the same columns as appdownload plus versionlog, and onUpgrade deletes from it by
 * package column.
 */
package com.lorvirel.appstore.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class UpgradeAppsBase implements BaseColumns{
	
    public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";
    
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	/**
	 * Column strings match AppDownloadBase, so rows of both tables share names.
	 */
	public static final String APP_APPID = "appid";
	public static final String APP_NAME = "title"; //string
	/**
	 * onUpgrade matches this column against the store's own package string when deleting from
	 * version 3.
	 */
	public static final String APP_PACKAGENAME = "apkpkgname"; //string	
	public static final String APP_FILENAME = "apkvername"; //string
	public static final String APP_FILECODE = "apkvercode"; //string
	public static final String APP_LEVEL = "level";  //int
	public static final String APP_CLASSNAME = "category";  //string
	public static final String APP_ICON = "icon";  //string
	public static final String APP_FILESIZE = "size";
	public static final String APP_FILEURL = "fileurl"; //String	
	public static final String APP_DOWNLOADSIZE = "downloadsize"; //string 
	public static final String APP_DOWNLOADTIME = "servertime";
	public static final String APP_INT_STATE = "state"; // int
	public static final String APP_INT_TYPE = "type"; // int
	/**
	 * Declared TEXT and placed between state and type in the CREATE statement.
	 */
	public static final String APP_VERSIONLOG = "versionlog"; //String	


	
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
    		+ "/upgradeapps");
    
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.upgradeapps";
    
    /**
     * Same dir MIME string as CONTENT_TYPE.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.upgradeapps";	
}
