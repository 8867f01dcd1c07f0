/*
 * Constants that define a content provider's contract: the authority and content URI used to reach
 * it, its MIME types, a default sort order and the column names of its app-control table. Callers
 * build queries, inserts and projections from these strings, so the string values, not the field
 * names, are what the stored data and any provider code depend on.
 */
package com.lorvirel.appstore.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in the _ID column, named "_id", which DEFAULT_SORT_ORDER refers
 * to.
 */
public class AppControlBase implements BaseColumns{

	public static final String AUTHORITY = "com.lorvirel.appstore.AppContentProvider";
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.google.appcontrol";
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.google.appcontrol";
	/**
	 * Content resolvers route by the authority part, so this URI follows AUTHORITY and adds the
	 * "appcontrol" path segment.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/appcontrol");

	/**
	 * Sorts ascending on the BaseColumns "_id" column.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id ASC";
	
	/**
	 * Only the string values are column keys, and several differ from their field names: APP_NAME
	 * is "title", APP_CLASSNAME is "category" and APP_FILENAME is "apkvername". Renaming a field
	 * is harmless, but changing a value changes the column it addresses.
	 */
	public static final String APP_PACKAGENAME		= "apkpkgname";	//应用包名
	public static final String APP_DESCRIPTION 		= "description";	//应用描述
	public static final String APP_ICON				= "icon";	//应用图标
	public static final String APP_ATTRIBUTE 		= "attribute";	//应用属性
	public static final String APP_LEVEL 			= "level";	//应用版本等级
	public static final String APP_FILESIZE			= "size";	//应用文件大小
	public static final String APP_DOWNLOADCNT		= "downloadcount";	//下载次数
	public static final String App_PAYTIME			= "paytime";
	public static final String APP_STATE			= "state";	//应用状态
	public static final String APP_OPERATETYPE		= "operatetype";	//应用操作类型
	public static final String APP_CONTROL_TYPE		= "controltype";	//应用控制类型
	public static final String APP_VERSIONLOG		= "versionlog";	//应用版本日志
	public static final String APP_CHARGE_TYPE		= "chargetype";	//应用收费类型
	public static final String APP_PAY_STATUS		= "paystatus";//应用支付状态
	public static final String APP_SEARCHCNT        = "searchcount"; //应用搜索使用次数
	public static final String APP_DOWMLOADTYPE        = "downloadType"; //下载方式
	public static final String APP_NAME="title";  //title
	public static final String APP_DOWNLOADSIZE	= "downloadsize"; // 文件下载的大小
	public static final String APP_ONLINETIME	= "onlinetime"; // 应用上线时间
	public static final String APP_VERSION	= "version"; // 应用版本
	public static final String APP_APPTYPE = "apptype";//应用类型	
	public static final String APP_FILENAME  = "apkvername"; 

	public static final String APP_RESRATIO="resratio"; //resratio--资源代码
	public static final String APP_DEVELOPERNAME="developername";//developername--开发者名称
	public static final String APP_CREATEDATE="created";//created--创建日期
	public static final String APP_CHARGE="charge";//charge
	public static final String APP_CLASSNAME="category";//category
	public static final String APP_UPGRADETYPE="upgradetype";//upgradetype
	public static final String APP_MIDICON="midicon";//midicon
	public static final String APP_MD5="md5";//检验码
	public static final String APP_VERSIONID = "versionid";
	public static final String APP_APKVERCODE = "apkvercode";
	public static final String APP_FILEURL = "fileurl";
	public static final String APP_PIC1="pic1";
	public static final String APP_PIC2="pic2";
	public static final String APP_PIC3="pic3";
	public static final String APP_PIC4="pic4";
	public static final String APP_PIC5="pic5";
	public static final String APP_APPID	="appid";
	public static final String APP_REMARK_LEVEL="remarklevel";
	/**
	 * Generic extension columns, two integer and eight string, whose meaning is not fixed in this
	 * class.
	 */
	public static final String APP_STR_EXT1="strext1";
	public static final String APP_STR_EXT2="strext2";
	public static final String APP_INT_EXT1="intext1";
	public static final String APP_INT_EXT2="intext2";
	public static final String APP_STR_EXT3="strext3";
	public static final String APP_STR_EXT4="strext4";
	public static final String APP_STR_EXT5="strext5";
	public static final String APP_STR_EXT6="strext6";
	public static final String APP_STR_EXT7="strext7";
	public static final String APP_STR_EXT8="strext8";
	
}
