/*
 * Maps numeric portal command indices onto request URLs and request JSON bodies. getWebSite joins
 * a path to one of two base addresses read from the application's commonMap properties.
 * getRequstJSONByCmd builds the body through JsonMerge, mostly from ContentValues entries. For
 * three commands it instead uses static fields, which their setters must fill first.
 * isValidateForCmd limits an index to the defined range, 0 to APP_JSON_CMD_MAX.
 */
package com.lorvirel.appstore.json.portal;

import android.content.ContentValues;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.Operate;
import com.lorvirel.appstore.utils.Logger;

import java.util.List;

public class PortalCmdTransfer {
	
	private static final String TAG = PortalCmdTransfer.class.getSimpleName();
	/**
	 * Installed-app list read only by APP_JSON_CMD_UPGRADE_APP and set through
	 * setAppInstalledList. Nothing here clears it, so later upgrade requests reuse the last list.
	 */
	private static List<App> mAppInstalledList = null;
	/**
	 * Operation record read only by APP_JSON_CMD_APP_REPORT; it is kept until replaced.
	 */
	private static Operate operate = null;
	/**
	 * Package names read only by APP_JSON_CMD_CONTROL_APP; they are kept until replaced.
	 */
	private static String[] mPackageNames = null ;

	public static void setAppInstalledList(List<App> appInstalledList) {
		PortalCmdTransfer.mAppInstalledList = appInstalledList;
	}

	public static void setOperate(Operate operate) {
		PortalCmdTransfer.operate = operate;
	}

	public static void setmPackageNames(String[] mPackageNames) {
		PortalCmdTransfer.mPackageNames = mPackageNames;
	}

	/**
	 * Command indices run without gaps from 0 to 22. getWebSite and getRequstJSONByCmd both switch
	 * on them, so a new command needs a case in each and an updated APP_JSON_CMD_MAX.
	 */
	public static final int APP_JSON_CMD_GET_MENU_INFO = 0;	
	public static final int APP_JSON_CMD_GET_BLOCK = 1;
	public static final int APP_JSON_CMD_GET_DATA = 2;
	public static final int APP_JSON_CMD_GET_BY_CLASS_ID = 3;
	public static final int APP_JSON_CMD_GET_APP_DETAIL = 4;
	public static final int APP_JSON_CMD_GET_REMD_APP = 5;	
	public static final int APP_JSON_CMD_APP_REPORT = 6;
	public static final int APP_JSON_CMD_REMAEK_APP = 7;
	public static final int APP_JSON_CMD_GET_REMAEKS = 8;
	public static final int APP_JSON_CMD_UPGRADE_APP = 9;
	public static final int APP_JSON_CMD_SEARCH_APP = 10;
	public static final int APP_JSON_CMD_GET_HOT_WORDS = 11;
	public static final int APP_JSON_CMD_CREATE_ORDER = 12;
	public static final int APP_JSON_CMD_GET_ORDER = 13;
	public static final int APP_JSON_CMD_CONTROL_APP = 14;
	public static final int APP_JSON_CMD_SYS_UPGRADE = 15;
	public static final int APP_JSON_CMD_GET_HELP = 16;
	public static final int APP_JSON_CMD_GET_PARTNERINFO = 17;
	public static final int APP_JSON_CMD_GET_ACTIVE_REPORT = 18;
	public static final int APP_JSON_CMD_GET_CHRANK = 19;
	public static final int APP_JSON_CMD_GET_SEARCHREMD = 20;
	public static final int APP_JSON_CMD_GET_STARTUP = 21;
	public static final int APP_JSON_CMD_GET_PARAM = 22;
	/**
	 * Upper bound used by isValidateForCmd, so it must equal the highest index, currently 22.
	 */
	public static final int APP_JSON_CMD_MAX = APP_JSON_CMD_GET_PARAM;
	
	/**
	 * Both base addresses are read once, when the class is initialised, so later changes to
	 * commonMap do not reach them.
	 */
	public static final String TARGET_WEBSITE = AppStoreApplication.commonMap.getProperty("portal.website");
	public static final String REPORT_TARGET_WEBSITE = AppStoreApplication.commonMap.getProperty("report.portal.website");
	
	public static boolean isValidateForCmd(int cmdIdx){
		// Example: 22 passes, while 23 and -1 fail.
		if((cmdIdx < 0) || (cmdIdx > APP_JSON_CMD_MAX)){
			return false;
		}
	    return true;	
	}	
	
	/**
	 * Returns a base address plus the command's path. For example, index 2 gives the
	 * portal.website value followed by /appstore3/getdata4json.
	 */
	public static String getWebSite(int cmdIdx){
		StringBuffer webBase = new StringBuffer(TARGET_WEBSITE);
		
		// Report commands are sent to a separate report server.
		StringBuffer report_webBase = new StringBuffer(REPORT_TARGET_WEBSITE);
		
		switch(cmdIdx){
		case APP_JSON_CMD_GET_MENU_INFO:
			webBase.append("/appstore3/getmenu4json");
			break;
		case APP_JSON_CMD_GET_BLOCK:
			webBase.append("/appstore3/getblock4json");
			break;
		case APP_JSON_CMD_GET_DATA:
			webBase.append("/appstore3/getdata4json");
			break;
		case APP_JSON_CMD_GET_BY_CLASS_ID:
			webBase.append("/appstore3/getbyclassid4json");
			break;
		case APP_JSON_CMD_GET_APP_DETAIL:
			webBase.append("/appstore3/getappdetail4json");
			break;
		case APP_JSON_CMD_GET_REMD_APP:
			webBase.append("/appstore3/getremdapp4json");
			break;
		case APP_JSON_CMD_APP_REPORT:
			// Report commands return at once, so they skip the URL log line below.
			report_webBase.append("/appstorelog/appreport4json");
			return report_webBase.toString();
		case APP_JSON_CMD_REMAEK_APP:
			webBase.append("/appstore3/remarkapp4json");
			break;
		case APP_JSON_CMD_GET_REMAEKS:
			webBase.append("/appstore3/getremarks4json");
			break;
		case APP_JSON_CMD_UPGRADE_APP:
			webBase.append("/appstore3/upgradeapp4json");
			break;
		case APP_JSON_CMD_SEARCH_APP:
			webBase.append("/appstore3/searchapp4json");
			break;
		case APP_JSON_CMD_GET_HOT_WORDS:
			webBase.append("/appstore3/gethotwords4json");
			break;
		case APP_JSON_CMD_CREATE_ORDER:
			webBase.append("/appstore3/createorder4json");
			break;
		case APP_JSON_CMD_GET_ORDER:
			webBase.append("/appstore3/getorder4json");
			break;
		case APP_JSON_CMD_CONTROL_APP:
			webBase.append("/appstore3/control4json");
			break;
		case APP_JSON_CMD_SYS_UPGRADE:
			webBase.append("/appstore3/sysupgrade4json");
			break;
		case APP_JSON_CMD_GET_HELP:
			webBase.append("/appstore3/gethelp4json");
			break;
		case APP_JSON_CMD_GET_PARTNERINFO:
			webBase.append("/appstore3/getpartnerinfo4json");
			break;
		case APP_JSON_CMD_GET_ACTIVE_REPORT:
			report_webBase.append("/appstorelog/active4json");
			return report_webBase.toString();
		case APP_JSON_CMD_GET_CHRANK:
			webBase.append("/appstore3/getchrank4json");
			break;
		case APP_JSON_CMD_GET_SEARCHREMD:
			webBase.append("/appstore3/getsearchremd4json");
			break;
		case APP_JSON_CMD_GET_STARTUP:
			webBase.append("/appstore3/getstartup4json");
			break;
		case APP_JSON_CMD_GET_PARAM:
			webBase.append("/appstore3/getparam4json");
			break;
			// An index with no case, such as 99, leaves webBase as the bare portal base;
			// isValidateForCmd can filter such indices out beforehand.
			default:
				break;
		
		}
		
		Logger.i(TAG, "WebSite = " + webBase.toString());
		return webBase.toString();
	
	}
	
	/**
	 * Builds the request body for a command from named keys in values. It returns null for an
	 * unknown index. It also returns null for the report, upgrade and control commands when their
	 * static input has not been set. values is not read for the menu, report, upgrade, control,
	 * help, startup and param commands.
	 */
	public static String getRequstJSONByCmd(int requestCmdIdx, ContentValues values){
		String jsonString = null;
		
		switch (requestCmdIdx) {
		case APP_JSON_CMD_GET_MENU_INFO:
			jsonString = JsonMerge.getMenuRequest();
			break;
		case APP_JSON_CMD_GET_BLOCK:
			jsonString = JsonMerge.getBlockRequest(values.getAsLong("tmpid"));
			break;
		case APP_JSON_CMD_GET_DATA:
			jsonString = JsonMerge.getDataRequest(values.getAsLong("menuid"));
			break;
		case APP_JSON_CMD_GET_BY_CLASS_ID:
			// This command reads five keys: classid, start, count, pastart and pacount.
			jsonString = JsonMerge.getByClassIdRequest(values.getAsLong("classid"),
					values.getAsInteger("start"),
					values.getAsInteger("count"),
					values.getAsInteger("pastart"),
					values.getAsInteger("pacount"));
			break;
		case APP_JSON_CMD_GET_APP_DETAIL:
			jsonString = JsonMerge.getAppDetailRequest(values.getAsString("appid"),
					values.getAsString("apkpkgname"));
			break;
		case APP_JSON_CMD_GET_REMD_APP:
			jsonString = JsonMerge.getRemdAppRequest(values.getAsString("appid"),
					values.getAsInteger("start"),
					values.getAsInteger("count"),
					values.getAsString("apkpkgname"));
			break;
		case APP_JSON_CMD_APP_REPORT:
			// Report, upgrade and control requests take their input from the static fields, so the
			// matching setter must run before this call or the result is null.
			if(operate!=null){
				jsonString = JsonMerge.getAppReportRequest(operate);
			}
			break;
		case APP_JSON_CMD_REMAEK_APP:
			jsonString = JsonMerge.remarkAppRequest(values.getAsString("nickname"),
					values.getAsString("appid"),
					values.getAsInteger("level"),
					values.getAsString("content"),
					values.getAsString("apkpkgname"));
			break;
		case APP_JSON_CMD_GET_REMAEKS:
			jsonString = JsonMerge.getRemarksRequest(values.getAsString("appid"),
					values.getAsInteger("start"),
					values.getAsInteger("count"),
					values.getAsString("apkpkgname"));
			break;
		case APP_JSON_CMD_UPGRADE_APP:
			if(mAppInstalledList != null){
				jsonString = JsonMerge.getAppUpgradeRequest(mAppInstalledList);
			}			
			break;
		case APP_JSON_CMD_SEARCH_APP:
			jsonString = JsonMerge.searchAppRequest(values.getAsString("title"),
					values.getAsInteger("start"),
					values.getAsInteger("count")
					);	
			break;
		case APP_JSON_CMD_GET_HOT_WORDS:
			jsonString = JsonMerge.getHotwordsRequest(values.getAsInteger("start"),
					values.getAsInteger("count")
					);	
			break;
		case APP_JSON_CMD_CREATE_ORDER:
			jsonString = JsonMerge.createOrderRequest(values.getAsString("appid"));
			break;
		case APP_JSON_CMD_GET_ORDER:
			jsonString = JsonMerge.getOrderRequest(values.getAsString("serialno"));
			break;
		case APP_JSON_CMD_CONTROL_APP:
			if(mPackageNames!=null){
				jsonString = JsonMerge.controlAppRequest(mPackageNames);
			}
			break;
		case APP_JSON_CMD_SYS_UPGRADE:
			jsonString = JsonMerge.getSysUpgradeRequest( values.getAsString("upgradever"));
			break;
		case APP_JSON_CMD_GET_HELP:
			jsonString = JsonMerge.getHelpRequest();
			break;	
		case APP_JSON_CMD_GET_PARTNERINFO:
			// classid is read as an Integer here, while the class-list command reads it as a Long.
			jsonString =  JsonMerge.getPartnerinfoRequest(values.getAsInteger("classid"));
			break;
		case APP_JSON_CMD_GET_ACTIVE_REPORT:
			jsonString =  JsonMerge.channelReportRequest(values.getAsString("init"));
			break;
		case APP_JSON_CMD_GET_CHRANK:
			jsonString = JsonMerge.getChrankRequest(values.getAsInteger("topx"));
			break;
		case APP_JSON_CMD_GET_SEARCHREMD:
			jsonString = JsonMerge.getSearchRemdAppRequest(values.getAsInteger("start"), values.getAsInteger("count"));
			break;
		case APP_JSON_CMD_GET_STARTUP:
			// Startup and param requests reuse the help request body; only the URL from getWebSite
			// differs.
			jsonString = JsonMerge.getHelpRequest();
			break;
		case APP_JSON_CMD_GET_PARAM:
			jsonString = JsonMerge.getHelpRequest();
			break;
		default:
			break;
		}
		
		return jsonString;
	}
	
}
