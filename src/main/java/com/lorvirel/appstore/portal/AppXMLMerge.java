/*
 * Builds XML request documents as plain strings, with one public builder per request type. Each
 * builder starts with getXMLHeader, opens a root element, inserts the shared parameter block from
 * getAppParameterInfo, adds its own fields, appends the apiversion element and closes the root.
 * Tag names come from xml_field_keyword through the integer constants, and getFormatString turns
 * an index into an opening or closing tag. Device and user values live in static fields that
 * callers fill through the setters, and builders read them at build time, so the setters must run
 * first or the text null is written. Many builders log the finished command through LogUtil.i
 * after forLog masks token values.
 */
package com.lorvirel.appstore.portal;

import android.os.Build;

import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.util.LogUtil;

import java.util.List;

public class AppXMLMerge {

	/**
	 * Tag passed to every LogUtil.i call here; it evaluates to the simple class name, AppXMLMerge.
	 */
	private static final String TAG = AppXMLMerge.class.getSimpleName();

	/**
	 * Device values kept in static fields and shared by every request built afterwards.
	 * getClientInfo reads mDeviceNumber and mDidToken when a request is built. Each field stays
	 * null until its setter runs, and string concatenation then writes a null as the four letters
	 * null inside the element.
	 */
	private static String mDeviceNumber;
	private static String mDeviceId;
	private static String mDidToken;
	private static String mActiveKey;

	/**
	 * mHuanToken and mHuanId are read by getUserInfo, and mDevModel by getClientInfo. The getters
	 * return them under different names (getUserToken, getUserId, getDeviceModel), so trace by
	 * getter when following where a value lands in the XML.
	 */
	private static String mHuanToken;
	private static String mHuanId;
	private static String mDevModel;

	// XML field indices into xml_field_keyword
	public static final int APP_XML_KEYWORD_APPCLASSESREQUES = 0;
	public static final int APP_XML_KEYWORD_PARAMETER = 1;
	public static final int APP_XML_KEYWORD_CALLID = 2;
	public static final int APP_XML_KEYWORD_LANAUAGE = 3;
	public static final int APP_XML_KEYWORD_CLIENT = 4;
	public static final int APP_XML_KEYWORD_DNUM = 5;
	public static final int APP_XML_KEYWORD_DIDTOKEN = 6;
	public static final int APP_XML_KEYWORD_DEVMODEL = 7;
	public static final int APP_XML_KEYWORD_SYSTEMVER = 8;
	public static final int APP_XML_KEYWORD_HUANID = 9;
	public static final int APP_XML_KEYWORD_TOKEN = 10;
	public static final int APP_XML_KEYWORD_APP = 11;
	public static final int APP_XML_KEYWORD_APPID = 12;
	public static final int APP_XML_KEYWORD_CLASCALLID = 13;
	public static final int APP_XML_KEYWORD_KEYWORD = 14;
	public static final int APP_XML_KEYWORD_TOPX = 15;
	public static final int APP_XML_KEYWORD_APIVERSION = 16;
	public static final int APP_XML_KEYWORD_USER = 17;
	public static final int APP_XML_KEYWORD_STATE = 18;
	public static final int APP_XML_KEYWORD_NOTE = 19;
	public static final int APP_XML_KEYWORD_APPCLASS = 20;
	public static final int APP_XML_KEYWORD_TITLE = 21;
	public static final int APP_XML_KEYWORD_DESCI = 22;
	public static final int APP_XML_KEYWORD_APPCLASSESRESPONSE = 23;
	public static final int APP_XML_KEYWORD_SERVERTIME = 24;
	public static final int APP_XML_KEYWORD_CLASSID = 25;
	public static final int APP_XML_KEYWORD_ICON = 26;
	public static final int APP_XML_KEYWORD_SPECIALTOPICCLASS = 27;
	public static final int APP_XML_KEYWORD_LARGEIMAGE = 28;
	public static final int APP_XML_KEYWORD_APPCLASSES = 29;
	public static final int APP_XML_KEYWORD_START = 30;
	public static final int APP_XML_KEYWORD_COUNT = 31;
	public static final int APP_XML_KEYWORD_HOMEPAGEREQUEST = 32;
	public static final int APP_XML_KEYWORD_HOMEPAGERESPONSE = 33;
	public static final int APP_XML_KEYWORD_APPREQUEST = 34;
	public static final int APP_XML_KEYWORD_APPRESPONSE = 35;
	public static final int APP_XML_KEYWORD_IMAGE = 36;
	public static final int APP_XML_KEYWORD_IMAGECOUNT = 37;
	public static final int APP_XML_KEYWORD_APPORCLASSID = 38;
	public static final int APP_XML_KEYWORD_SPECIALTOPICREQUEST = 39;
	public static final int APP_XML_KEYWORD_SPECIALTOPICRESPONSE = 40;
	public static final int APP_XML_KEYWORD_TYPE = 41;
	public static final int APP_XML_KEYWORD_ESSENCECLASS = 42;
	public static final int APP_XML_KEYWORD_APPCOUNT = 43;
	public static final int APP_XML_KEYWORD_APPTYPE = 44;
	public static final int APP_XML_KEYWORD_CATEGORY = 45;
	public static final int APP_XML_KEYWORD_DOWNLOADCNT = 46;
	public static final int APP_XML_KEYWORD_VER = 47;
	public static final int APP_XML_KEYWORD_LEVEL = 48;
	public static final int APP_XML_KEYWORD_SIZE = 49;
	public static final int APP_XML_KEYWORD_CHARGE = 50;
	public static final int APP_XML_KEYWORD_RANKCLASS = 51;
	public static final int APP_XML_KEYWORD_NEWCLASS = 52;
	public static final int APP_XML_KEYWORD_SEARCHCNT = 53;
	public static final int APP_XML_KEYWORD_ONLINETIME = 54;
	public static final int APP_XML_KEYWORD_VERID = 55;
	public static final int APP_XML_KEYWORD_ATTRIBUTE = 56;
	public static final int APP_XML_KEYWORD_FILEURL = 57;
	public static final int APP_XML_KEYWORD_APKPKGNAME = 58;
	public static final int APP_XML_KEYWORD_APKVERNAME = 59;
	public static final int APP_XML_KEYWORD_APKVERCODE = 60;
	public static final int APP_XML_KEYWORD_VERSIONLOG = 61;
	public static final int APP_XML_KEYWORD_MIDICON = 62;
	public static final int APP_XML_KEYWORD_APPPIC = 63;
	public static final int APP_XML_KEYWORD_UPGRADETYPE = 64;
	public static final int APP_XML_KEYWORD_OPERATETYPE = 65;
	public static final int APP_XML_KEYWORD_CLASSCOUNT = 66;
	public static final int APP_XML_KEYWORD_APPDETAILREQUEST = 67;
	public static final int APP_XML_KEYWORD_APPDETAILRESPONSE = 68;
	public static final int APP_XML_KEYWORD_DEVELOPERNAME = 69;
	public static final int APP_XML_KEYWORD_MD5 = 70;
	public static final int APP_XML_KEYWORD_RESRATIO = 71;
	public static final int APP_XML_KEYWORD_DESCRIPTION = 72;
	public static final int APP_XML_KEYWORD_REMARKLIST = 73;
	public static final int APP_XML_KEYWORD_REMARK = 74;
	public static final int APP_XML_KEYWORD_NAME = 75;
	public static final int APP_XML_KEYWORD_COMMENTLEVEL = 76;
	public static final int APP_XML_KEYWORD_COMMENTDATE = 77;
	public static final int APP_XML_KEYWORD_COMMENT = 78;
	public static final int APP_XML_KEYWORD_RECOMMANDLIST = 79;
	public static final int APP_XML_KEYWORD_APPRECOMMANDREQUEST = 80;
	public static final int APP_XML_KEYWORD_APPRECOMMANDRESPONSE = 81;
	public static final int APP_XML_KEYWORD_CHECKREQUEST = 82;
	public static final int APP_XML_KEYWORD_CHECKRESPONSE = 83;
	public static final int APP_XML_KEYWORD_CHECKAPP = 84;
	public static final int APP_XML_KEYWORD_KEY = 85;
	public static final int APP_XML_KEYWORD_OPERATEREQUEST = 86;
	public static final int APP_XML_KEYWORD_OPERATERESPONSE = 87;

	public static final int APP_XML_KEYWORD_OPERATE = 88;
	public static final int APP_XML_KEYWORD_REMARKREQUEST = 89;
	public static final int APP_XML_KEYWORD_REMARKRESPONSE = 90;
	public static final int APP_XML_KEYWORD_REMARKLEVEL = 91;
	public static final int APP_XML_KEYWORD_REMARKNOTE = 92;
	public static final int APP_XML_KEYWORD_REMARKINFOSREQUEST = 93;
	public static final int APP_XML_KEYWORD_REMARKINFOSRESPONSE = 94;
	public static final int APP_XML_KEYWORD_REMARKCOUNT = 95;
	public static final int APP_XML_KEYWORD_NICKNAME = 96;

	public static final int APP_XML_KEYWORD_USERREMARKINFOSREQUEST = 97;
	public static final int APP_XML_KEYWORD_USERREMARKINFOSRESPONSE = 98;

	public static final int APP_XML_KEYWORD_APPUPGRADEREQUEST = 99;
	public static final int APP_XML_KEYWORD_APPVERRESPONSE = 100;
	public static final int APP_XML_KEYWORD_APPSEARCHREQUEST = 101;
	public static final int APP_XML_KEYWORD_APPSEARCHRESPONSE = 102;
	public static final int APP_XML_KEYWORD_APPTITLE = 103;
	public static final int APP_XML_KEYWORD_APPSEARCH = 104;
	public static final int APP_XML_KEYWORD_ESSENCEREQUEST = 105;
	public static final int APP_XML_KEYWORD_ESSENCERESPONSE = 106;
	public static final int APP_XML_KEYWORD_RANKREQUEST = 107;
	public static final int APP_XML_KEYWORD_RANKRESPONSE = 108;
	public static final int APP_XML_KEYWORD_NEWREQUEST = 109;
	public static final int APP_XML_KEYWORD_NEWRESPONSE = 110;
	public static final int APP_XML_KEYWORD_FAVORITEREQUEST = 111;
	public static final int APP_XML_KEYWORD_FAVORITERESPONSE = 112;
	public static final int APP_XML_KEYWORD_APPFAVORITE = 113;
	public static final int APP_XML_KEYWORD_FAVORITEINFOSREQUEST = 114;
	public static final int APP_XML_KEYWORD_FAVORITEINFOSRESPONSE = 115;
	public static final int APP_XML_KEYWORD_USERINFOREQUEST = 116;
	public static final int APP_XML_KEYWORD_USERINFORESPONSE = 117;
	public static final int APP_XML_KEYWORD_REALNAME = 118;
	public static final int APP_XML_KEYWORD_MOBILE = 119;
	public static final int APP_XML_KEYWORD_EMAIL = 120;
	public static final int APP_XML_KEYWORD_SEX = 121;
	public static final int APP_XML_KEYWORD_BIRTHDAY = 122;
	public static final int APP_XML_KEYWORD_HUANMONEY = 123;
	public static final int APP_XML_KEYWORD_UPDATEUSERINFOREQUEST = 124;
	public static final int APP_XML_KEYWORD_UPDATEUSERINFORESPONSE = 125;
	public static final int APP_XML_KEYWORD_HOTWORDSREQUEST = 126;
	public static final int APP_XML_KEYWORD_HOTWORDSRESPONSE = 127;
	public static final int APP_XML_KEYWORD_HOTWORDS = 128;
	public static final int APP_XML_KEYWORD_WORDCOUNT = 129;
	public static final int APP_XML_KEYWORD_ITEM = 130;
	public static final int APP_XML_KEYWORD_RESULT = 131;
	public static final int APP_XML_KEYWORD_ISCOLLECT = 132;
	public static final int APP_XML_KEYWORD_AVGLEVEL = 133;
	public static final int APP_XML_KEYWORD_COLLECTTIME = 134;
	public static final int APP_XML_KEYWORD_SPREADICON = 135;
	public static final int APP_XML_KEYWORD_PAYSTATUS = 136;
	public static final int APP_XML_KEYWORD_SERIALNOANDKEYREQUEST = 137;
	public static final int APP_XML_KEYWORD_SERIALNOANDKEYRESPONSE = 138;
	public static final int APP_XML_KEYWORD_SERIALNO = 139;
	public static final int APP_XML_KEYWORD_PAYKEY = 140;
	public static final int APP_XML_KEYWORD_NOTIFYURL = 141;
	public static final int APP_XML_KEYWORD_CHARGETYPE = 142;
	public static final int APP_XML_KEYWORD_ORDER = 143;

	/**
	 * Tag names indexed by the APP_XML_KEYWORD_ constants: entry i is the tag for the constant
	 * whose value is i, so index 30 is start and 31 is count. Inserting or removing an entry
	 * shifts every later tag, so the constants must be renumbered in step. The array holds 144
	 * entries, matching constants 0 through 143.
	 */
	private static final String[] xml_field_keyword = { "appClassesRequest", "parameter", "callid", "language",
			"client", "dnum", "didtoken", "devmodel", "systemver", "huanid", "token", "app", "appid", "clascallid",
			"keyword", "topx", "apiversion", "user", "state", "note", "appClass", "title", "desci",
			"appClassesResponse", "servertime", "classid", "icon",

			"specialTopicClass", "largeImage", "appClasses", "start", "count", "homePageRequest", "homePageResponse",
			"appRequest", "appResponse", "image", "imagecount", "appOrClassid", "specialTopicRequest",
			"specialTopicResponse", "type", "essenceClass", "appcount",

			"apptype", "category", "downloadcnt", "ver", "level", "size", "charge", "rankClass", "newClass",
			"searchcnt", "onlinetime", "verid", "attribute", "fileurl", "apkpkgname", "apkvername", "apkvercode",
			"versionlog", "midicon", "apppic", "upgradetype", "operatetype", "classcount", "appDetailRequest",
			"appDetailResponse", "developername", "md5", "resratio", "description", "remarkList", "remark", "name",
			"commentLevel", "commentDate", "comment", "recommandList",

			"appRecommandRequest", "appRecommandResponse", "checkRequest", "checkResponse", "checkapp", "key",
			"operateRequest", "operateResponse", "operate", "remarkRequest", "remarkResponse", "remarkLevel",
			"remarkNote", "remarkInfosRequest", "remarkInfosResponse", "remarkCount", "nickname",

			"userRemarkInfosRequest", "userRemarkInfosResponse",

			"appUpgradeRequest", "appVerResponse", "appSearchRequest", "appSearchResponse", "apptitle", "appSearch",
			"essenceRequest", "essenceResponse", "rankRequest", "rankResponse", "newRequest", "newResponse",
			"favoriteRequest", "favoriteResponse", "appFavorite", "favoriteInfosRequest", "favoriteInfosResponse",
			"userInfoRequest", "userInfoResponse", "realname", "mobile", "email", "sex", "birthday", "huanMoney",
			"updateUserInfoRequest", "updateUserInfoResponse", "hotWordsRequest", "hotWordsResponse", "hotWords",
			"wordcount", "item", "result", "iscollect", "avgLevel", "collecttime", "spreadicon", "paystatus",
			"serialNoAndKeyRequest", "serialNoAndKeyResponse", "serialno", "paykey", "notifyUrl", "chargeType", "order" };

	/**
	 * Equals 144, the array length, and is the exclusive upper bound checked by getXMLLable and
	 * getFormatString. It is computed from the array during class initialization, so it must stay
	 * declared after the array.
	 */
	public static final int APP_XML_KEYWORD_MAX = xml_field_keyword.length;

	/**
	 * The setters only store the string. Nothing is checked or escaped, so the value reaches the
	 * XML exactly as given the next time a request is built.
	 */
	public static void setDeviceNumber(String deviceNumber) {
		mDeviceNumber = deviceNumber;
	}

	public static void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public static void setDidToken(String didToken) {
		mDidToken = didToken;
	}

	public static void setActiveKey(String activeKey) {
		mActiveKey = activeKey;
	}

	public static void setHuanToken(String huanToken) {
		mHuanToken = huanToken;
	}

	public static void setHuanId(String huanId) {
		mHuanId = huanId;
	}

	public static void setDevModel(String devModel) {
		mDevModel = devModel;
	}

	public static String getDeviceNumber() {
		return mDeviceNumber;
	}

	public static String getDeviceId() {
		return mDeviceId;
	}

	/**
	 * Returns the value stored by setDidToken. getClientInfo writes it inside the didtoken
	 * element, which is one of the two elements forLog masks.
	 */
	public static String getDeviceToken() {
		return mDidToken;
	}

	public static String getActiveKey() {
		return mActiveKey;
	}

	/**
	 * Returns the value stored by setHuanToken. getUserInfo writes it inside the token element,
	 * which forLog also masks in log output.
	 */
	public static String getUserToken() {
		return mHuanToken;
	}

	/**
	 * Returns the value stored by setHuanId. getUserInfo writes it as the huanid element.
	 */
	public static String getUserId() {
		return mHuanId;
	}

	public static String getDeviceModel() {
		return mDevModel;
	}

	/**
	 * Converts whatever AppXMLParse.getCallId returns to text with String.valueOf.
	 * getAppParameterInfo calls this once per built request, so each request carries the value
	 * current at the moment it is built.
	 */
	public static String getCallID() {
		String callID;
		callID = String.valueOf(AppXMLParse.getCallId());
		return callID;
	}

	// Android OS Version
	public static String getAndroidOSVersion() {
		// Falls back to 4.0.3 when the platform release string is null or empty, so the systemver
		// element is never written as null or left empty.
		String osversion = Build.VERSION.RELEASE;

		if (osversion == null || "".equalsIgnoreCase(osversion)) {
			osversion = "4.0.3";
		}
		return osversion;
	}

	// Language type
	public static String getLanguageType() {

		// Fixed value, so the language element of every request carries zh_CN.
		String languageType = "zh_CN";
		return languageType;

	}

	// Api Version
	public static String getApiVersion() {
		// Fixed value that getApiVersionInfo writes into the apiversion element near the end of
		// every request.
		String apiVersion = "3.0";
		return apiVersion;
	}

	public static String getXMLHeader() {
		// Prolog that starts every request. The space before the newline is part of the returned
		// text.
		String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?> \n";
		return header;
	}

	/**
	 * Maps an index to its bare tag name. Out-of-range indices, including negatives and
	 * APP_XML_KEYWORD_MAX itself, return null rather than throwing.
	 */
	public static String getXMLLable(int index) {
		String xml_field;

		if (index >= 0 && index < APP_XML_KEYWORD_MAX) {
			xml_field = xml_field_keyword[index];
		} else {
			xml_field = null;
		}

		return xml_field;
	}

	/**
	 * isbegin picks <label> or </label>, and isadd_space appends a newline. Builders pass false
	 * for an opening leaf tag and true for its closing tag. So ("count", true, false), then the
	 * value 10, then ("count", false, true) join into one line: <count>10</count> followed by a
	 * newline. Container tags use true on both ends, so their children start on new lines.
	 */
	public static String getFieldFormatString(String label, boolean isbegin, boolean isadd_space) {
		String formatstring = "";
		if (isbegin) {
			formatstring = "<" + label + ">";
		} else {
			formatstring = "</" + label + ">";
		}

		if (isadd_space) {
			formatstring += "\n";
		}

		return formatstring;
	}

	/**
	 * Index-based form used by every builder. Unlike getXMLLable, an out-of-range index yields an
	 * empty string, so a wrong constant drops the tag from the output instead of failing.
	 */
	public static String getFormatString(int index, boolean isbegin, boolean isadd_space) {
		String formatstring = "";

		if (index >= 0 && index < APP_XML_KEYWORD_MAX) {
			formatstring = getFieldFormatString(xml_field_keyword[index], isbegin, isadd_space);
		}
		return formatstring;
	}

	// escapes XML markup characters in free text; null stays null
	private static String escapeXml(String value) {
		// Null input returns null. A caller that appends the result then writes the text null into
		// the element.
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first. Otherwise the "&" inside "&lt;" and "&gt;" would
		// be escaped a second time. For example, "a<b&c" becomes "a&lt;b&amp;c". Quotes are left
		// as they are, which is allowed in element text.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// hides device and user tokens before a command is logged
	private static String forLog(String cmdstring) {
		// Keeps the tags and replaces the text between matching didtoken or token tags with three
		// asterisks. The backreference \2 makes the closing tag match the opening name, so
		// <token>abc123</token> logs as <token>***</token>. Only text without a < character
		// between the tags matches. Only these two elements are masked, and the builders return
		// the unmasked command.
		return cmdstring.replaceAll("(<(didtoken|token)>)[^<]*(</\\2>)", "$1***$3");
	}

	/**
	 * Builds the client block in a fixed order: <client>, then dnum, didtoken, devmodel and
	 * systemver, then </client>. Each child is a single line. Values are appended as stored, so a
	 * missing device value appears as null.
	 */
	public static String getClientInfo() {
		String cmdstring = "";

		cmdstring += getFormatString(APP_XML_KEYWORD_CLIENT, true, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_DNUM, true, false);
		cmdstring += getDeviceNumber();
		cmdstring += getFormatString(APP_XML_KEYWORD_DNUM, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_DIDTOKEN, true, false);
		// This is the value forLog masks, so log lines show *** here while the returned request
		// keeps the real token.
		cmdstring += getDeviceToken();
		cmdstring += getFormatString(APP_XML_KEYWORD_DIDTOKEN, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_DEVMODEL, true, false);
		cmdstring += getDeviceModel();
		cmdstring += getFormatString(APP_XML_KEYWORD_DEVMODEL, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_SYSTEMVER, true, false);
		cmdstring += getAndroidOSVersion();
		cmdstring += getFormatString(APP_XML_KEYWORD_SYSTEMVER, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_CLIENT, false, true);
		return cmdstring;
	}

	/**
	 * Builds the user block with huanid and then token, read from the static user fields at call
	 * time. If setHuanId or setHuanToken has not run, the element text is null.
	 */
	public static String getUserInfo() {
		String cmdstring = "";
		cmdstring += getFormatString(APP_XML_KEYWORD_USER, true, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_HUANID, true, false);
		cmdstring += getUserId();
		cmdstring += getFormatString(APP_XML_KEYWORD_HUANID, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_TOKEN, true, false);
		cmdstring += getUserToken();
		cmdstring += getFormatString(APP_XML_KEYWORD_TOKEN, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_USER, false, true);
		return cmdstring;
	}

	/**
	 * Assembles the parameter block that every builder inserts right after its root opening tag:
	 * callid, language, then the client and user blocks. It reads the static fields and the call
	 * id on each call. A request built before the setters run therefore carries nulls, and
	 * rebuilding a request picks up the current values. The braces only group the children for
	 * reading.
	 */
	private static String getAppParameterInfo() {
		String cmdstring = "";

		cmdstring += getFormatString(APP_XML_KEYWORD_PARAMETER, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_CALLID, true, false);
			cmdstring += getCallID();
			cmdstring += getFormatString(APP_XML_KEYWORD_CALLID, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_LANAUAGE, true, false);
			cmdstring += getLanguageType();
			cmdstring += getFormatString(APP_XML_KEYWORD_LANAUAGE, false, true);

			cmdstring += getClientInfo();

			cmdstring += getUserInfo();
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_PARAMETER, false, true);

		return cmdstring;
	}

	/**
	 * Produces the single line <apiversion>3.0</apiversion> plus a newline. Every builder appends
	 * it as the last child before closing its root.
	 */
	private static String getApiVersionInfo() {
		String cmdstring = "";

		cmdstring += getFormatString(APP_XML_KEYWORD_APIVERSION, true, false);
		cmdstring += getApiVersion();
		cmdstring += getFormatString(APP_XML_KEYWORD_APIVERSION, false, true);
		return cmdstring;
	}

	public static String getAppClassInfoCmd() {
		// The simplest request: only the shared parameter block and apiversion under
		// appClassesRequest. It takes no arguments.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASSESREQUES, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();
		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASSESREQUES, false, true);

		// Logs a masked copy, while the method returns the original string unchanged.
		LogUtil.i(TAG, "get class info cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getAppHomeInfoCmd(int largeImage_start, int largeImage_count, int appClasses_start,
			int appClasses_count) {
		// Home page request with two paging blocks, largeImage and appClasses, each holding start
		// and count. The ints are written in decimal, so getAppHomeInfoCmd(0, 5, 0, 10) gives
		// start 0 and count 5 inside largeImage, and start 0 and count 10 inside appClasses. No
		// range check is made, so negatives are written with their minus sign. The command is
		// returned without logging.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_HOMEPAGEREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// LargeImage start & count string
		cmdstring += getFormatString(APP_XML_KEYWORD_LARGEIMAGE, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += Integer.toString(largeImage_start);
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += Integer.toString(largeImage_count);
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_LARGEIMAGE, false, true);

		// Appclasses start & count string
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASSES, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += Integer.toString(appClasses_start);
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += Integer.toString(appClasses_count);
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASSES, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_HOMEPAGEREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppDetailInfoCmd(String appid, int remarkList_start, int remarkList_count,
			int recommandList_start, int recommandList_count) {
		// Detail request for one app. appid is wrapped in an app element and is followed by the
		// remarkList and recommandList paging blocks. appid is inserted without escaping, so it
		// must not contain markup characters, and a null appid is written as null.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_APPDETAILREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// appid
		cmdstring += getFormatString(APP_XML_KEYWORD_APP, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			cmdstring += appid;
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APP, false, true);

		// remark list start & count info
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLIST, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += Integer.toString(remarkList_start);
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += Integer.toString(remarkList_count);
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);

		}
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLIST, false, true);

		// recommand list start & count info
		cmdstring += getFormatString(APP_XML_KEYWORD_RECOMMANDLIST, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += Integer.toString(recommandList_start);
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += Integer.toString(recommandList_count);
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_RECOMMANDLIST, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPDETAILREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppRecommendInfoCmd(String appid, int start, int count) {
		// Recommendation request. Unlike the detail request, appid, start and count sit directly
		// inside a single recommandList element, in that order, with no app wrapper.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_APPRECOMMANDREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// recommand list
		cmdstring += getFormatString(APP_XML_KEYWORD_RECOMMANDLIST, true, true);

		// appid
		cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
		cmdstring += appid;
		cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);

		// startid & count info
		cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
		cmdstring += Integer.toString(start);
		cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
		cmdstring += Integer.toString(count);
		cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_RECOMMANDLIST, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPRECOMMANDREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppOrderrelInfoCmd(String appid) {

		// Builds an operateRequest whose operate block holds only appid. getReportInfoCmd builds
		// the same root and block but adds operatetype and result.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATEREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// operate
		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATE, true, true);
		{
			// appid
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			cmdstring += appid;
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATE, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATEREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppcheckInfoCmd(String appid, String verid, String key) {
		// Check request whose checkapp block holds appid, verid and key, in that order. Each value
		// is inserted as given without escaping, and the command is returned without logging.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_CHECKREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// check
		cmdstring += getFormatString(APP_XML_KEYWORD_CHECKAPP, true, true);
		{
			// appid
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			cmdstring += appid;
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);
			// verid
			cmdstring += getFormatString(APP_XML_KEYWORD_VERID, true, false);
			cmdstring += verid;
			cmdstring += getFormatString(APP_XML_KEYWORD_VERID, false, true);
			// key
			cmdstring += getFormatString(APP_XML_KEYWORD_KEY, true, false);
			cmdstring += key;
			cmdstring += getFormatString(APP_XML_KEYWORD_KEY, false, true);

		}
		cmdstring += getFormatString(APP_XML_KEYWORD_CHECKAPP, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_CHECKREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppUserRemarkInfoCmd(String appid, int start, int count) {
		// Remark list for one app: appid, start and count in a remarkList block under
		// remarkInfosRequest. The ints are written in decimal.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKINFOSREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// remark list info
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLIST, true, true);
		{
			// appid
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			cmdstring += appid;
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);

			// remark index info
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += Integer.toString(start);
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += Integer.toString(count);
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLIST, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKINFOSREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppRemarkInfoCmd(String appid, String remarklevel, String remarknote) {
		// Posts a remark with appid, remarkLevel and remarkNote inside a remark element. Only the
		// note passes through escapeXml, so a note of a<b&c is sent as a&lt;b&amp;c, while appid
		// and the level go in as given.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// remark info
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARK, true, true);
		{
			// appid
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			cmdstring += appid;
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);

			// remarklevel
			cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLEVEL, true, false);
			cmdstring += remarklevel;
			cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLEVEL, false, true);

			// remarknote
			cmdstring += getFormatString(APP_XML_KEYWORD_REMARKNOTE, true, false);
			cmdstring += escapeXml(remarknote);
			cmdstring += getFormatString(APP_XML_KEYWORD_REMARKNOTE, false, true);

		}
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARK, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppUserSelfRemarkInfoCmd(int start, int count) {
		// Lists the current user's own remarks. The remarkList block has start and count but no
		// appid, so the only user data sent is the user block in the shared parameters.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_USERREMARKINFOSREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// remark list info
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLIST, true, true);
		{
			// index info
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += Integer.toString(start);
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += Integer.toString(count);
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_REMARKLIST, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_USERREMARKINFOSREQUEST, false, true);
		return cmdstring;
	}

	public static String getAppListInfoCmd(String classid, String start, String count) {
		// App list for one class. classid, start and count are strings inserted verbatim inside
		// appClass, so callers format numbers themselves, for example start "0" and count "20".
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_APPREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// appClass
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, true, true);
		{
			// classid
			cmdstring += getFormatString(APP_XML_KEYWORD_CLASSID, true, false);
			cmdstring += classid;
			cmdstring += getFormatString(APP_XML_KEYWORD_CLASSID, false, true);

			// start
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += start;
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			// count
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += count;
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPREQUEST, false, true);
		LogUtil.i(TAG, "get applist info cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getSpecialTopicInfoCmd(String start, String count) {
		// Special topic request. start and count sit inside an appClasses element, the same
		// wrapper name the home page request uses for its class paging.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_SPECIALTOPICREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASSES, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += start;
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += count;
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASSES, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_SPECIALTOPICREQUEST, false, true);

		LogUtil.i(TAG, "get Special Topic Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getSearchInfoCmd(String apptitle, String start, String count) {
		// Search request. The title is escaped first, then start and count follow directly under
		// the root, with no wrapper element unlike the list requests. A null title is written as
		// null.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_APPSEARCHREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// app title
		cmdstring += getFormatString(APP_XML_KEYWORD_APPTITLE, true, false);
		cmdstring += escapeXml(apptitle);
		cmdstring += getFormatString(APP_XML_KEYWORD_APPTITLE, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
		cmdstring += start;
		cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

		cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
		cmdstring += count;
		cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPSEARCHREQUEST, false, true);

		LogUtil.i(TAG, "get Search Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getEssenceInfoCmd(String start, String count) {
		// The essence, rank and new requests share this shape, an appClass block with start and
		// count. They differ only in the root tag.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_ESSENCEREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += start;
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += count;
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_ESSENCEREQUEST, false, true);

		LogUtil.i(TAG, "get Essence Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getRankInfoCmd(String start, String count) {
		// Same layout as getEssenceInfoCmd under the rankRequest root. start and count are
		// inserted as given.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_RANKREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += start;
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += count;
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_RANKREQUEST, false, true);

		LogUtil.i(TAG, "get Rank Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getNewInfoCmd(String start, String count) {
		// Same layout as getEssenceInfoCmd under the newRequest root.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_NEWREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += start;
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += count;
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPCLASS, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_NEWREQUEST, false, true);

		LogUtil.i(TAG, "get New Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getHotWordsInfoCmd(String start, String count) {
		// Hot words request with start and count inside a hotWords element. Both strings are
		// inserted as given.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_HOTWORDSREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_HOTWORDS, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += start;
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += count;
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);
		}
		cmdstring += getFormatString(APP_XML_KEYWORD_HOTWORDS, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_HOTWORDSREQUEST, false, true);

		LogUtil.i(TAG, "get HotWords Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getFavoriteInfoCmd(String classid, String appid, String operate) {
		// Favorite action with classid, appid and operate inside appFavorite. All three are
		// inserted as given, and this builder does not check the value of operate.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_FAVORITEREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPFAVORITE, true, true);
		{
			// classid
			cmdstring += getFormatString(APP_XML_KEYWORD_CLASSID, true, false);
			cmdstring += classid;
			cmdstring += getFormatString(APP_XML_KEYWORD_CLASSID, false, true);

			// appid
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			cmdstring += appid;
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_OPERATE, true, false);
			cmdstring += operate;
			cmdstring += getFormatString(APP_XML_KEYWORD_OPERATE, false, true);

		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPFAVORITE, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_FAVORITEREQUEST, false, true);

		LogUtil.i(TAG, "Action Favorite Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getFavoriteInfosInfoCmd(String start, String count) {
		// Lists favorites with start and count inside appFavorite, the same wrapper
		// getFavoriteInfoCmd uses for a single action.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_FAVORITEINFOSREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPFAVORITE, true, true);
		{
			cmdstring += getFormatString(APP_XML_KEYWORD_START, true, false);
			cmdstring += start;
			cmdstring += getFormatString(APP_XML_KEYWORD_START, false, true);

			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, true, false);
			cmdstring += count;
			cmdstring += getFormatString(APP_XML_KEYWORD_COUNT, false, true);

		}
		cmdstring += getFormatString(APP_XML_KEYWORD_APPFAVORITE, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_FAVORITEINFOSREQUEST, false, true);

		LogUtil.i(TAG, "get Favorite Infos Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getAppUpgradeInfoCmd(List<App> appInstalledList) {
		// Upgrade query that lists installed apps: one app block per list entry, in list order,
		// each holding apkpkgname and apkvercode from the App getters. Two entries give two app
		// blocks. An empty list yields a request with only parameters and apiversion, and a null
		// list throws NullPointerException at the loop.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_APPUPGRADEREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// app info
		for (App app : appInstalledList) {
			cmdstring += getFormatString(APP_XML_KEYWORD_APP, true, true);
			{
				cmdstring += getFormatString(APP_XML_KEYWORD_APKPKGNAME, true, false);
				// Appended without escaping, so a null getter result becomes the text null.
				cmdstring += app.getApkpkgname();
				cmdstring += getFormatString(APP_XML_KEYWORD_APKPKGNAME, false, true);
				cmdstring += getFormatString(APP_XML_KEYWORD_APKVERCODE, true, false);
				cmdstring += app.getApkvercode();
				cmdstring += getFormatString(APP_XML_KEYWORD_APKVERCODE, false, true);

			}
			cmdstring += getFormatString(APP_XML_KEYWORD_APP, false, true);
		}

		// version info
		cmdstring += getApiVersionInfo();
		cmdstring += getFormatString(APP_XML_KEYWORD_APPUPGRADEREQUEST, false, true);

		LogUtil.i(TAG, "get App Upgrade Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getReportInfoCmd(String appid, String operatetype, String result) {
		// Report request with appid, operatetype and result inside operate under operateRequest.
		// It uses the same root as getAppOrderrelInfoCmd and differs by the two extra elements.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATEREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// operate
		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATE, true, true);
		{
			// appid
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			cmdstring += appid;
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);

			// operatetype
			cmdstring += getFormatString(APP_XML_KEYWORD_OPERATETYPE, true, false);
			cmdstring += operatetype;
			cmdstring += getFormatString(APP_XML_KEYWORD_OPERATETYPE, false, true);

			// result
			cmdstring += getFormatString(APP_XML_KEYWORD_RESULT, true, false);
			cmdstring += result;
			cmdstring += getFormatString(APP_XML_KEYWORD_RESULT, false, true);

		}
		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATE, false, true);

		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_OPERATEREQUEST, false, true);

		LogUtil.i(TAG, "Report Info Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getSerialNoAndKeyCmd(String[] appid) {
		// Writes one appid element per array entry directly under the root, in array order. An
		// empty array gives no appid elements, and a null array throws NullPointerException at the
		// loop.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_SERIALNOANDKEYREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// appid
		for (int i = 0; i < appid.length; i++) {
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, true, false);
			// Entries are appended as given, so a null entry becomes the text null.
			cmdstring += appid[i];
			cmdstring += getFormatString(APP_XML_KEYWORD_APPID, false, true);
		}
		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_SERIALNOANDKEYREQUEST, false, true);

		LogUtil.i(TAG, "get SerialNoAndKeyCmd Cmd = " + forLog(cmdstring));
		return cmdstring;
	}

	public static String getOrderInfoBySerialNoCmd(String[] serialno) {
		// Uses the appRequest root, the same root tag as getAppListInfoCmd, with one serialno
		// element per array entry directly under it. An empty array gives none, and the command is
		// returned without logging.
		String cmdstring = new String(getXMLHeader());

		// request
		cmdstring += getFormatString(APP_XML_KEYWORD_APPREQUEST, true, true);
		// parameter info
		cmdstring += getAppParameterInfo();

		// serialno
		for (int i = 0; i < serialno.length; i++) {
			cmdstring += getFormatString(APP_XML_KEYWORD_SERIALNO, true, false);
			cmdstring += serialno[i];
			cmdstring += getFormatString(APP_XML_KEYWORD_SERIALNO, false, true);
		}
		// version info
		cmdstring += getApiVersionInfo();

		cmdstring += getFormatString(APP_XML_KEYWORD_APPREQUEST, false, true);

		return cmdstring;
	}

}
