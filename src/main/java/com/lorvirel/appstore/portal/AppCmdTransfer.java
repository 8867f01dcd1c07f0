/*
 * Turns a numeric command index into the two parts an HTTP request needs: the endpoint URL, made
 * by adding a fixed path to the configured portal base, and the XML body, built by the matching
 * AppXMLMerge call from values taken out of a ContentValues. The index constants run without gaps
 * from 0 to 21, with APP_XML_CMD_MAX as the exclusive bound, and every switch here and in
 * AppNetComThread.getMessageNum is keyed on them. The installed-app list is static state that
 * setAppInstalledList must fill before the update command can produce a body. For each request,
 * AppNetComThread calls isValidateForCmd, then getRequstXMLByCmd, then getWebSite.
 */
package com.lorvirel.appstore.portal;

import android.content.ContentValues;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.util.LogUtil;

import java.util.List;

public class AppCmdTransfer {
    // Command parameter
    public static final String TARGET_WEBSITE = AppStoreApplication.commonMap.getProperty("xml.portal.website");

    // App Latest command index
    public static final int APP_XML_CMD_GET_APP_HOME_INFO = 0;
    /**
     * Indices are consecutive from 0, so isValidateForCmd can check a single range. A new command
     * needs the next free value, a larger APP_XML_CMD_MAX, and matching cases in getWebSite,
     * getRequstXMLByCmd and AppNetComThread.getMessageNum.
     */
    public static final int APP_XML_CMD_GET_APP_CLASS_INFO = 1;
    public static final int APP_XML_CMD_GET_APP_LIST_INFO = 2;
    public static final int APP_XML_CMD_GET_APP_DETAILS_INFO = 3;
    public static final int APP_XML_CMD_GET_APP_ESSENCE_LIST = 4;
    public static final int APP_XML_CMD_GET_APP_RANK_LIST = 5;
    public static final int APP_XML_CMD_GET_SPECIAL_TOPIC_LIST = 6;
    public static final int APP_XML_CMD_ACTION_APP_FAVORITE = 7;
    public static final int APP_XML_CMD_GET_APP_FAVORITE_LIST = 8;
    public static final int APP_XML_CMD_ACTION_APP_COMMENT = 9;
    public static final int APP_XML_CMD_GET_OWNER_APP_COMMENT_LIST = 10;
    public static final int APP_XML_CMD_GET_ALLUSER_APP_COMMENT_LIST = 11;
    public static final int APP_XML_CMD_GET_APP_UPDATE = 12;
    public static final int APP_XML_CMD_GET_APP_HOTWORDS_LIST = 13;
    public static final int APP_XML_CMD_GET_APP_SEARCH_LIST = 14;
    public static final int APP_XML_CMD_GET_APP_RECOMMAND_LIST = 15;
    public static final int APP_XML_CMD_GET_APP_NEW_LIST = 16;
    public static final int APP_XML_CMD_ACTION_APP_CERTIFICATION = 17;
    public static final int APP_XML_CMD_ACTION_APP_REPORT = 18;
    public static final int APP_XML_CMD_ACTION_ORDERREL = 19;
    public static final int APP_XML_CMD_GET_SERIALNO_AND_KEY = 20;
    public static final int APP_XML_CMD_GET_ORDERINFO_BYSERIALNO = 21;
    /**
     * Exclusive upper bound, one past the last command (21). It is not a command itself and has no
     * URL or body case.
     */
    public static final int APP_XML_CMD_MAX = 22;
    private static final String TAG = AppCmdTransfer.class.getSimpleName();
    // App install list
    private static List<App> mAppInstalledList = null;

    /**
     * The list is static and shared by all callers, so the update body is built from whichever
     * list was set last. Until a non-null list is set, getRequstXMLByCmd returns null for the
     * update command.
     */
    public static void setAppInstalledList(List<App> appInstalledList) {
        mAppInstalledList = appInstalledList;
    }

    /**
     * Only a range check: -1 and 22 fail, and 0 through 21 pass.
     */
    public static boolean isValidateForCmd(int idx) {
        return ((idx >= 0) && (idx < APP_XML_CMD_MAX));
    }

    /**
     * Starts from TARGET_WEBSITE and appends the path chosen by idx, so idx 2 gives the base
     * followed by /appstore/storeapi/appInterface. The finished address is also logged before it
     * is returned.
     */
    public static String getWebSite(int idx) {
        StringBuffer webStringBufer = new StringBuffer(TARGET_WEBSITE);
        switch (idx) {
            case APP_XML_CMD_GET_APP_HOME_INFO:
                webStringBufer.append("/appstore/storeapi/homPageInterface");
                break;

            case APP_XML_CMD_GET_APP_CLASS_INFO:
                webStringBufer.append("/appstore/storeapi/appclassessInterface");
                break;

            case APP_XML_CMD_GET_APP_LIST_INFO:
                webStringBufer.append("/appstore/storeapi/appInterface");
                break;

            case APP_XML_CMD_GET_APP_DETAILS_INFO:
                webStringBufer.append("/appstore/storeapi/appDetailInterface");
                break;

            case APP_XML_CMD_GET_APP_ESSENCE_LIST:
                webStringBufer.append("/appstore/storeapi/essenceInterface");
                break;

            case APP_XML_CMD_GET_APP_RANK_LIST:
                webStringBufer.append("/appstore/storeapi/rankInterface");
                break;

            case APP_XML_CMD_GET_SPECIAL_TOPIC_LIST:
                webStringBufer.append("/appstore/storeapi/specialTopicInterface");
                break;

            case APP_XML_CMD_ACTION_APP_FAVORITE:
                webStringBufer.append("/appstore/storeapi/favoriteInterface");
                break;

            case APP_XML_CMD_GET_APP_FAVORITE_LIST:
                webStringBufer.append("/appstore/storeapi/getFavoriteInfos");
                break;

            case APP_XML_CMD_ACTION_APP_COMMENT:
                webStringBufer.append("/appstore/storeapi/remarkInterface");
                break;

            case APP_XML_CMD_GET_OWNER_APP_COMMENT_LIST:
                webStringBufer.append("/appstore/storeapi/getUserRemarkInfos");
                break;

            case APP_XML_CMD_GET_ALLUSER_APP_COMMENT_LIST:
                webStringBufer.append("/appstore/storeapi/getAppRemarkInfos");
                break;

            case APP_XML_CMD_GET_APP_UPDATE:
                webStringBufer.append("/appstore/storeapi/appUpgradeInterface");
                break;

            case APP_XML_CMD_GET_APP_HOTWORDS_LIST:
                webStringBufer.append("/appstore/storeapi/hotWordsInterface");
                break;

            case APP_XML_CMD_GET_APP_SEARCH_LIST:
                webStringBufer.append("/appstore/storeapi/appsearchInterface");
                break;

            case APP_XML_CMD_GET_APP_RECOMMAND_LIST:
                webStringBufer.append("/appstore/storeapi/appRecommandInterface");
                break;

            case APP_XML_CMD_GET_APP_NEW_LIST:
                webStringBufer.append("/appstore/storeapi/newInterface");
                break;

            case APP_XML_CMD_ACTION_APP_CERTIFICATION:
                webStringBufer.append("/appstore/storeapi/appcheck");
                break;

            case APP_XML_CMD_ACTION_APP_REPORT:
                webStringBufer.append("/appstore/storeapi/appreport");
                break;

            case APP_XML_CMD_ACTION_ORDERREL:
                webStringBufer.append("/appstore/storeapi/orderrel");
                break;
            case APP_XML_CMD_GET_SERIALNO_AND_KEY:
                webStringBufer.append("/appstore/storeapi/getSerialNoAndKey");
                break;
            case APP_XML_CMD_GET_ORDERINFO_BYSERIALNO:
                webStringBufer.append("/appstore/storeapi/getOrderInfoBySerialNo");
                break;
            // An index with no case, such as 22, appends nothing, so the bare base address is
            // returned; AppNetComThread validates the index before asking.
            default:
                break;
        }

        LogUtil.i(TAG, "WebSite = " + webStringBufer.toString());

        return webStringBufer.toString();
    }

    /**
     * Returns the XML body for idx, or null when params is null (except for the update command),
     * when idx has no case, or when the update command has no installed list yet. Numeric keys go
     * through Integer.parseInt, so a missing or non-numeric value throws NumberFormatException out
     * of this method. Keys joined with "" + instead turn an absent value into the text "null".
     */
    public static String getRequstXMLByCmd(int idx, ContentValues params) {
        String requestStrXML = null;

        // The update command reads the installed list instead of params
        if ((idx == APP_XML_CMD_GET_APP_UPDATE) || (params != null)) {
            // Only the update case may run with params null. Every other case dereferences params,
            // and the class-info case, which reads nothing, is still skipped and yields null when
            // params is null.
            switch (idx) {
                case APP_XML_CMD_GET_APP_HOME_INFO:

                    // All four values must be present as decimal strings such as "0" or "5"; they
                    // are converted to int before being passed on.
                    int largeImage_start = Integer.parseInt(params.getAsString("largeImage_start"));
                    int largeImage_count = Integer.parseInt(params.getAsString("largeImage_count"));
                    int appClasses_start = Integer.parseInt(params.getAsString("appClasses_start"));
                    int appClasses_count = Integer.parseInt(params.getAsString("appClasses_count"));

                    requestStrXML = AppXMLMerge.getAppHomeInfoCmd(largeImage_start, largeImage_count, appClasses_start, appClasses_count);
                    break;

                case APP_XML_CMD_GET_APP_CLASS_INFO:
                    requestStrXML = AppXMLMerge.getAppClassInfoCmd();
                    break;

                case APP_XML_CMD_GET_APP_LIST_INFO:
                    // Concatenation turns each value into text, so an Integer 10 becomes "10" and
                    // a missing key becomes "null". Nothing is parsed or validated here.
                    requestStrXML = AppXMLMerge.getAppListInfoCmd("" + params.get("classid"), "" + params.get("start"),
                            "" + params.get("count"));
                    break;

                case APP_XML_CMD_GET_APP_DETAILS_INFO:

                    // appid stays a String and is null if absent; the four paging values are
                    // parsed and must be numeric.
                    String appid = params.getAsString("appid");

                    int remarkList_start = Integer.parseInt(params.getAsString("remarkList_start"));
                    int remarkList_count = Integer.parseInt(params.getAsString("remarkList_count"));

                    int recommandList_start = Integer.parseInt(params.getAsString("recommandList_start"));
                    int recommandList_count = Integer.parseInt(params.getAsString("recommandList_count"));

                    requestStrXML = AppXMLMerge.getAppDetailInfoCmd(appid, remarkList_start, remarkList_count, recommandList_start, recommandList_count);
                    break;

                case APP_XML_CMD_GET_APP_ESSENCE_LIST:
                    // Like the list case, start and count are forwarded as text without parsing.
                    requestStrXML = AppXMLMerge.getEssenceInfoCmd("" + params.get("start"),
                            "" + params.get("count"));
                    break;

                case APP_XML_CMD_GET_APP_RANK_LIST:
                    requestStrXML = AppXMLMerge.getRankInfoCmd("" + params.get("start"),
                            "" + params.get("count"));
                    break;

                case APP_XML_CMD_GET_SPECIAL_TOPIC_LIST:
                    requestStrXML = AppXMLMerge.getSpecialTopicInfoCmd("" + params.get("start"),
                            "" + params.get("count"));
                    break;

                case APP_XML_CMD_ACTION_APP_FAVORITE:
                    requestStrXML = AppXMLMerge.getFavoriteInfoCmd("" + params.get("classid"),
                            "" + params.get("appid"), "" + params.get("operate"));
                    break;

                case APP_XML_CMD_GET_APP_FAVORITE_LIST:
                    requestStrXML = AppXMLMerge.getFavoriteInfosInfoCmd("" + params.get("start"),
                            "" + params.get("count"));
                    break;

                case APP_XML_CMD_ACTION_APP_COMMENT:

                    // The comment fields are passed as Strings without parsing, so absent keys
                    // arrive as null rather than the text "null" produced by the concatenating
                    // cases.
                    String appid1 = params.getAsString("appid");
                    String remarklevel = params.getAsString("remarklevel");
                    String remarknote = params.getAsString("remarknote");

                    requestStrXML = AppXMLMerge.getAppRemarkInfoCmd(appid1, remarklevel, remarknote);
                    break;

                case APP_XML_CMD_GET_OWNER_APP_COMMENT_LIST:

                    // Unlike the essence and rank cases, these paging values are parsed to int, so
                    // they must be numeric.
                    int start = Integer.parseInt(params.getAsString("start"));
                    int count = Integer.parseInt(params.getAsString("count"));

                    requestStrXML = AppXMLMerge.getAppUserSelfRemarkInfoCmd(start, count);
                    break;

                case APP_XML_CMD_GET_ALLUSER_APP_COMMENT_LIST:

                    String appid2 = params.getAsString("appid");

                    int start1 = Integer.parseInt(params.getAsString("start"));
                    int count1 = Integer.parseInt(params.getAsString("count"));

                    requestStrXML = AppXMLMerge.getAppUserRemarkInfoCmd(appid2, start1, count1);
                    break;

                case APP_XML_CMD_GET_APP_UPDATE:
                    // Reads the static list instead of params. A null list yields a null body, and
                    // AppNetComThread then sends no request and no message.
                    requestStrXML = (mAppInstalledList == null) ? null : AppXMLMerge.getAppUpgradeInfoCmd(mAppInstalledList);
                    break;

                case APP_XML_CMD_GET_APP_HOTWORDS_LIST:

                    requestStrXML = AppXMLMerge.getHotWordsInfoCmd("" + params.get("start"), "" + params.get("count"));
                    break;

                case APP_XML_CMD_GET_APP_SEARCH_LIST:

                    // A missing apptitle reaches getSearchInfoCmd as the text "null", just like
                    // start and count.
                    requestStrXML = AppXMLMerge.getSearchInfoCmd("" + params.get("apptitle"), "" + params.get("start"), "" + params.get("count"));
                    break;

                case APP_XML_CMD_GET_APP_RECOMMAND_LIST:

                    String appid3 = params.getAsString("appid");
                    // appid stays a String; start and count must be present and numeric.
                    int start2 = Integer.parseInt(params.getAsString("start"));
                    int count2 = Integer.parseInt(params.getAsString("count"));

                    requestStrXML = AppXMLMerge.getAppRecommendInfoCmd(appid3, start2, count2);
                    break;

                case APP_XML_CMD_GET_APP_NEW_LIST:
                    requestStrXML = AppXMLMerge.getNewInfoCmd("" + params.get("start"),
                            "" + params.get("count"));
                    break;

                case APP_XML_CMD_ACTION_APP_CERTIFICATION:

                    String appid4 = params.getAsString("appid");
                    String verid = params.getAsString("verid");
                    // The value stored under "key" is forwarded unchanged as the third argument.
                    String app_key1 = params.getAsString("key");

                    requestStrXML = AppXMLMerge.getAppcheckInfoCmd(appid4, verid, app_key1);
                    break;

                case APP_XML_CMD_ACTION_APP_REPORT:

                    // All three report fields are forwarded as text through concatenation, so none
                    // is checked here.
                    requestStrXML = AppXMLMerge.getReportInfoCmd("" + params.get("appid"), "" + params.get("operatetype"), "" + params.get("result"));
                    break;

                case APP_XML_CMD_ACTION_ORDERREL:

                    String appid5 = params.getAsString("appid");
                    requestStrXML = AppXMLMerge.getAppOrderrelInfoCmd(appid5);
                    break;
                case APP_XML_CMD_GET_SERIALNO_AND_KEY:
                    // Ids arrive as one semicolon-joined string: "a;b;c" gives three entries, and
                    // split drops trailing empty pieces, so "a;b;" gives two. The key must be
                    // present, since its value is dereferenced.
                    String[] appids = params.getAsString("appids").toString().split(";");

                    requestStrXML = AppXMLMerge.getSerialNoAndKeyCmd(appids);
                    break;
                case APP_XML_CMD_GET_ORDERINFO_BYSERIALNO:
                    // Same semicolon format as appids, so "s1;s2" gives two serial numbers.
                    String[] serialNos = params.getAsString("serialnos").toString().split(";");

                    requestStrXML = AppXMLMerge.getOrderInfoBySerialNoCmd(serialNos);
                    break;
                default:
                    break;
            }
        }

        return requestStrXML;
    }
}
