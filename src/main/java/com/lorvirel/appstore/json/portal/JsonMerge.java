/*
 * Builds the JSON request strings that the app store client sends to its server, with one public
 * static method per call type. Device and user identity sit in static fields that callers fill
 * through the setters before any request is built. For each request, getParameter reads those
 * fields into a new Parameter envelope, together with fixed language and region values, the client
 * description and the application's channel number. Each request method creates its own entity,
 * attaches that envelope and the fixed api version, and adds its own arguments. It then logs the
 * fastjson serialization and returns a second serialization of the same object.
 */
package com.lorvirel.appstore.json.portal;

import com.alibaba.fastjson.JSON;
import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.json.entity.Activeinfo;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.AppClassParam;
import com.lorvirel.appstore.json.entity.ChannelReportRequest;
import com.lorvirel.appstore.json.entity.Client;
import com.lorvirel.appstore.json.entity.ControlAppRequest;
import com.lorvirel.appstore.json.entity.CreateOrderResquest;
import com.lorvirel.appstore.json.entity.GetAppDetailResquest;
import com.lorvirel.appstore.json.entity.GetAppReportResquest;
import com.lorvirel.appstore.json.entity.GetBlockResquest;
import com.lorvirel.appstore.json.entity.GetByClassIdResquest;
import com.lorvirel.appstore.json.entity.GetChrankRequest;
import com.lorvirel.appstore.json.entity.GetDataResquest;
import com.lorvirel.appstore.json.entity.GetHelpResquest;
import com.lorvirel.appstore.json.entity.GetMenuResquest;
import com.lorvirel.appstore.json.entity.GetOrderResquest;
import com.lorvirel.appstore.json.entity.GetRemarksResquest;
import com.lorvirel.appstore.json.entity.GetRemdAppResquest;
import com.lorvirel.appstore.json.entity.Hotwords;
import com.lorvirel.appstore.json.entity.HotwordsRequest;
import com.lorvirel.appstore.json.entity.Location;
import com.lorvirel.appstore.json.entity.Operate;
import com.lorvirel.appstore.json.entity.Parameter;
import com.lorvirel.appstore.json.entity.Partnerclass;
import com.lorvirel.appstore.json.entity.Partnerinforequest;
import com.lorvirel.appstore.json.entity.Remark;
import com.lorvirel.appstore.json.entity.RemarkAppResquest;
import com.lorvirel.appstore.json.entity.RemdAppParam;
import com.lorvirel.appstore.json.entity.SearchAppParam;
import com.lorvirel.appstore.json.entity.SearchAppResquest;
import com.lorvirel.appstore.json.entity.SysUpgradeResquest;
import com.lorvirel.appstore.json.entity.UpgradeAppRequest;
import com.lorvirel.appstore.json.entity.User;
import com.lorvirel.appstore.utils.AppUtil;
import com.lorvirel.appstore.utils.Logger;
import com.lorvirel.appstore.utils.PackageUtil;

import java.util.List;

public class JsonMerge {

    /**
     * Used as the log tag and also repeated at the start of every logged message.
     */
    private static final String TAG = JsonMerge.class.getSimpleName();

    /**
     * Identity values start as null and stay null until the matching setter runs. getClientInfo
     * and getUserInfo copy whatever is present when a request is built, so a request composed
     * before initialisation carries nulls in those slots.
     */
    private static String mDeviceNumber = null;
    private static String mDeviceId = null;
    private static String mDidToken = null;
    private static String mActiveKey = null;
    private static String mHuanToken = null;
    private static String mHuanId = null;
    private static String mDevModel = null;
    private static String areaid = null;
    private static String busiid = null;
    private static String sysid = null;

    /**
     * Init device number
     */
    public static void setDeviceNumber(String devNum) {
        mDeviceNumber = devNum;
    }

    /**
     * Init device id
     */
    public static void setDeviceId(String devId) {
        mDeviceId = devId;
    }

    /**
     * Init device token
     */
    public static void setDidToken(String devToken) {
        mDidToken = devToken;
    }


    public static void setActiveKey(String activeKey) {
        mActiveKey = activeKey;
    }

    /**
     * Init user token
     */
    public static void setHuanToken(String userToken) {
        mHuanToken = userToken;
    }

    /**
     * Init user id
     */
    public static void setHuanId(String userId) {
        mHuanId = userId;
    }

    /**
     * Init device model
     */
    public static void setDevModel(String Model) {
        mDevModel = Model;
    }

    /**
     * Get device number
     *
     * @return String, device number
     */
    public static String getDeviceNumber() {
        return mDeviceNumber;
    }

    public static String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get device token
     *
     * @return String, device token
     */
    public static String getDeviceToken() {
        return mDidToken;
    }


    /**
     * Get active key
     *
     * @return String, active key
     */
    public static String getActiveKey() {
        return mActiveKey;
    }


    /**
     * Get user token
     *
     * @return String, user token
     */
    public static String getUserToken() {
        return mHuanToken;
    }

    /**
     * Get user id
     *
     * @return String, user id
     */
    public static String getUserId() {
        return mHuanId;
    }

    /**
     * Get device model
     *
     * @return String, device model
     */
    public static String getDeviceModel() {
        return mDevModel;
    }

    /**
     * Get call id
     *
     * @return String, call id
     */
    public static String getCallID() {
        // Delegates to JsonParse.getCallId. It is the only value in the envelope not held in this
        // class, and getParameter fetches it again for every request it builds.
        return JsonParse.getCallId();
    }

    public static String getAreaid() {
        return areaid;
    }

    public static void setAreaid(String areaid1) {
        areaid = areaid1;
    }

    public static String getBusiid() {
        return busiid;
    }

    public static void setBusiid(String busiid1) {
        busiid = busiid1;
    }

    public static String getSysid() {
        return sysid;
    }

    public static void setSysid(String sysid1) {
        sysid = sysid1;
    }

    /**
     * Get system version reported to the server
     *
     * @return String, system version
     */
    public static String getAndroidOSVersion() {
        // Returns a fixed string instead of reading the platform version, so getClientInfo reports
        // the same systemver on every device.
        return "appstore3_ch";
    }

    /**
     * Get language type
     *
     * @return String, language
     */
    public static String getLanguageType() {
        // Language and region are constants. Unlike getTimeZone and getCountry, they don't consult
        // AppUtil, so the envelope's language and region never vary by device.
        return "zh_CN";
    }

    /**
     * Get region
     *
     * @return String, region
     */
    public static String getRegion() {
        return "CN";
    }

    /**
     * Get time zone
     *
     * @return String, time zone
     */
    public static String getTimeZone() {
        return AppUtil.getTimeZone();
    }

    public static String getCountry() {
        return AppUtil.getCountry();
    }

    /**
     * get api version
     *
     * @return String, api version
     */
    public static String getApiVersion() {
        // Every request builder below attaches this same value, so changing it changes the api
        // version of all outgoing messages at once.
        return "3.0";
    }

    public static String getIp() {
        // getLocation puts this fixed value into every Location, so every request that carries a
        // location reports the same ip on every device.
        return "203.0.113.25";
    }

    public static String getAddress() {
        // Like getIp, this is a constant; it becomes the address of every Location built by
        // getLocation.
        return "示例市示例区示例街道";
    }

    /**
     * Get client information
     *
     * @return ClientInfo
     */
    public static Client getClientInfo() {
        // Builds a new Client on each call. Device number, token and model are copied as they
        // stand now, so setter calls made later don't change a Client already built.
        Client client = new Client();
        client.setDnum(getDeviceNumber());
        client.setDidtoken(getDeviceToken());

        // The client version is asked of PackageUtil for the store's own package name through the
        // application context, so AppStoreApplication must already have an instance when this
        // runs.
        client.setDevmodel(getDeviceModel());
        /**
         * To set the version of a device
         */
        client.setSystemver(getAndroidOSVersion());

        // To set the version of application
        client.setClientver(
                PackageUtil.getVersionName(AppStoreApplication.getInstance()
                        .getApplicationContext(), "com.lorvirel.appstore"));
        return client;
    }

    /**
     * Get user information
     *
     * @return user information
     */
    public static User getUserInfo() {
        // Fresh User each time, carrying the current user id and user token; either may be null if
        // setHuanId or setHuanToken has not run yet.
        User user = new User();
        user.setHuanid(getUserId());
        user.setToken(getUserToken());
        return user;
    }

    /**
     * Get location information
     *
     * @return location information
     */
    public static Location getLocation() {
        // Both fields come from the constant getters, so every Location holds the same ip and
        // address.
        Location location = new Location();
        location.setIp(getIp());
        location.setAddress(getAddress());
        return location;
    }

    /**
     * Compose all parameters that required before instantiate message.
     *
     * @return Parameter
     */
    public static Parameter getParameter() {
        /**
         * To initial some information
         */
        Parameter parameter = new Parameter();
        // Each call builds a new envelope, filling call id, region, language, client, user and
        // channel in that order. Client and user are built fresh on each call, so each request
        // gets its own objects rather than shared ones.
        parameter.setCallid(getCallID());
        parameter.setRegion(getRegion());
        parameter.setLanguage(getLanguageType());
        /**
         *add the client info to parameter
         */
        parameter.setClient(getClientInfo());
        /**
         * add the user info to  parameter
         */
        parameter.setUser(getUserInfo());
        // The channel number is read from the AppStoreApplication instance, which must exist
        // before any request is composed.
        parameter.setChannel(
                AppStoreApplication.getInstance().getChannelNum());
        return parameter;
    }

    /**
     * get menu request
     *
     * @return menu request
     */
    public static String getMenuRequest() {
        // Simplest shape shared by all builders: the envelope plus the api version and nothing
        // else.
        GetMenuResquest getMenuResquest = new GetMenuResquest();
        getMenuResquest.setParameter(getParameter());
        getMenuResquest.setApiversion(getApiVersion());
        // The object is serialized once for the log line and again for the return value. Nothing
        // changes it in between, so both strings match. Every builder below follows the same
        // pattern.
        Logger.i(TAG, TAG + " getMenuRequest:\n " + JSON.toJSONString(getMenuResquest));
        return JSON.toJSONString(getMenuResquest);
    }

    /**
     * get block request
     *
     * @param tmpid
     * @return block request
     */
    public static String getBlockRequest(Long tmpid) {
        GetBlockResquest getBlockResquest = new GetBlockResquest();
        getBlockResquest.setParameter(getParameter());
        getBlockResquest.setApiversion(getApiVersion());
        // tmpid is passed as given; a null Long is not rejected here.
        getBlockResquest.setTmpid(tmpid);
        Logger.i(TAG, TAG + " getBlockRequest:\n " + JSON.toJSONString(getBlockResquest));
        return JSON.toJSONString(getBlockResquest);
    }

    /**
     * Get data request message
     *
     * @return data request
     */
    public static String getDataRequest(Long menuid) {
        GetDataResquest getDataResquest = new GetDataResquest();
        getDataResquest.setParameter(getParameter());
        getDataResquest.setApiversion(getApiVersion());
        // menuid is copied unchecked; the menu id chosen by the caller is the only field beyond
        // the common envelope.
        getDataResquest.setMenuid(menuid);
        Logger.i(TAG, TAG + " getDataRequest:\n " + JSON.toJSONString(getDataResquest));
        return JSON.toJSONString(getDataResquest);
    }

    /**
     * get by Classid request
     *
     * @param classId
     * @param start
     * @param count
     * @return by Classid request
     */
    public static String getByClassIdRequest(Long classId, Integer start, Integer count,
        Integer pastart, Integer pacount) {
        GetByClassIdResquest getByidResquest = new GetByClassIdResquest();
        getByidResquest.setParameter(getParameter());
        getByidResquest.setApiversion(getApiVersion());

        // Besides getPartnerinfoRequest, this is the only builder that attaches the constant
        // Location.
        getByidResquest.setLocation(getLocation());

        // The request carries two separate paging windows: one for apps in the class and one for
        // partner classes. For example, classId 5, start 0, count 20, pastart 0, pacount 10 gives
        // an appclass holding classid 5, start 0, count 20, and a partnerclass holding start 0,
        // count 10.
        AppClassParam appClassParam = new AppClassParam();
        appClassParam.setClassid(classId);
        appClassParam.setStart(start);
        appClassParam.setCount(count);
        getByidResquest.setAppclass((appClassParam));

        // The partner window has no class id of its own; it is sent beside the app class
        // parameters.
        Partnerclass partnerclass = new Partnerclass();
        partnerclass.setStart(pastart);
        partnerclass.setCount(pacount);
        getByidResquest.setPartnerclass((partnerclass));
        Logger.i(TAG, TAG + " getByClassIdRequest:\n " + JSON.toJSONString(getByidResquest));
        return JSON.toJSONString(getByidResquest);
    }

   public static String getAppDetailRequest(String appId,String apppkg) {
        GetAppDetailResquest getdetailResquest = new GetAppDetailResquest();
        getdetailResquest.setParameter(getParameter());
        getdetailResquest.setApiversion(getApiVersion());
        // An appId or package name that is null or empty is not set, so that field keeps whatever
        // the entity holds by default. Either identifier or both may be given: appId null with
        // apppkg "a.b" sets only the package name.
        if(appId!= null && !"".equals(appId)){
            getdetailResquest.setAppid(appId);
        }
        if(apppkg != null && !"".equals(apppkg)){
            getdetailResquest.setApkpkgname(apppkg);
        }
       Logger.i(TAG, TAG + " getAppDetailRequest:\n " + JSON.toJSONString(getdetailResquest));
        return JSON.toJSONString(getdetailResquest);
    }

    /**
     * get Remd App Request
     *
     * @param appId
     * @param start
     * @param count
     * @return Remd App request
     */
    public static String getRemdAppRequest(String appId, Integer start, Integer count
    ,String apppkg) {
        GetRemdAppResquest getRemdAppResquest = new GetRemdAppResquest();
        getRemdAppResquest.setParameter(getParameter());
        getRemdAppResquest.setApiversion(getApiVersion());
        RemdAppParam remdAppParam = new RemdAppParam();
        // Unlike getAppDetailRequest, appId and apppkg are copied here without any null or empty
        // check, and the paging window sits in the same holder.
        remdAppParam.setAppid(appId);
        remdAppParam.setApkpkgname(apppkg);
        remdAppParam.setStart(start);
        remdAppParam.setCount(count);
        getRemdAppResquest.setRemdclass((remdAppParam));
        Logger.i(TAG, TAG + " getRemdAppRequest:\n " + JSON.toJSONString(getRemdAppResquest));
        return JSON.toJSONString(getRemdAppResquest);
    }

    /**
     * get App Report Request
     *
     * @param operate
     * @return App Report request
     */
    public static String getAppReportRequest(Operate operate) {
        GetAppReportResquest request = new GetAppReportResquest();
        request.setParameter(getParameter());
        request.setApiversion(getApiVersion());
        // The caller's Operate object is attached as given and serialized at this moment, so later
        // changes to it do not alter the returned string.
        request.setOperate(operate);
        Logger.i(TAG, TAG + " getAppReportRequest:\n " + JSON.toJSONString(request));
        return JSON.toJSONString(request);
    }

    /**
     * app remarks request
     *
     * @param level
     * @param appId
     * @param content
     * @return remark request
     */
    public static String remarkAppRequest(String nickname,String appId, Integer level,
        String content,String apppkg) {
        RemarkAppResquest remarkApp = new RemarkAppResquest();
        remarkApp.setParameter(getParameter());
        remarkApp.setApiversion(getApiVersion());
        // The remark is identified by both appId and package name. level and content are passed
        // unchecked, with no range test on level.
        Remark remark = new Remark();
        remark.setAppid(appId);
        remark.setApkpkgname(apppkg);
        remark.setContent(content);
        remark.setLevel(level);
        remark.setNickname(nickname);
        remarkApp.setRemark((remark));
        Logger.i(TAG, TAG + " remarkAppRequest:\n " + JSON.toJSONString(remarkApp));
        return JSON.toJSONString(remarkApp);
    }

    /**
     * get remarks request
     *
     * @param appId
     * @param start
     * @param count
     * @return remarks request
     */
    public static String getRemarksRequest(String appId, Integer start, Integer count
    ,String apppkg) {
        GetRemarksResquest getRemarksResquest = new GetRemarksResquest();
        getRemarksResquest.setParameter(getParameter());
        getRemarksResquest.setApiversion(getApiVersion());
        // Remark paging reuses RemdAppParam, the same holder as recommendations, so appid, package
        // name, start and count travel under the remarklist slot.
        RemdAppParam remarkList = new RemdAppParam();
        remarkList.setAppid(appId);
        remarkList.setApkpkgname(apppkg);
        remarkList.setStart(start);
        remarkList.setCount(count);
        getRemarksResquest.setRemarklist(remarkList);
        Logger.i(TAG, TAG + " getRemarksRequest:\n " + JSON.toJSONString(getRemarksResquest));
        return JSON.toJSONString(getRemarksResquest);
    }

    public static String getAppUpgradeRequest(List<App> app) {
        UpgradeAppRequest upgradeAppRequest = new UpgradeAppRequest();
        upgradeAppRequest.setParameter(getParameter());
        // The list is attached as given and serialized immediately. The returned string reflects
        // the list contents at this call; an empty or null list is not rejected.
        upgradeAppRequest.setApp((app));
        upgradeAppRequest.setApiversion(getApiVersion());
        Logger.i(TAG, TAG + " getAppUpgradeRequest:\n " + JSON.toJSONString(upgradeAppRequest));
        return JSON.toJSONString(upgradeAppRequest);
    }

    public static String searchAppRequest(String title, Integer start, Integer count) {
        SearchAppResquest searchApp = new SearchAppResquest();
        searchApp.setParameter(getParameter());
        searchApp.setApiversion(getApiVersion());
        // The search title and paging window are copied unchecked into a SearchAppParam placed in
        // the appclass slot.
        SearchAppParam remdAppParam = new SearchAppParam();
        remdAppParam.setTitle(title);
        remdAppParam.setStart(start);
        remdAppParam.setCount(count);
        searchApp.setAppclass((remdAppParam));
        Logger.i(TAG, TAG + " searchAppRequest:\n " + JSON.toJSONString(searchApp));
        return JSON.toJSONString(searchApp);
    }

    public static String getHotwordsRequest(Integer start, Integer count) {
        HotwordsRequest hotwordsresquest = new HotwordsRequest();
        hotwordsresquest.setParameter(getParameter());
        hotwordsresquest.setApiversion(getApiVersion());
        // The hot word query carries only a paging window: start and count, with no search term.
        Hotwords remdAppParam = new Hotwords();
        remdAppParam.setStart(start);
        remdAppParam.setCount(count);
        hotwordsresquest.setWordclass(remdAppParam);
        Logger.i(TAG, TAG + " getHotwordsRequest:\n " + JSON.toJSONString(hotwordsresquest));
        return JSON.toJSONString(hotwordsresquest);
    }

    public static String createOrderRequest(String appid) {
        CreateOrderResquest hotwordsresquest = new CreateOrderResquest();
        hotwordsresquest.setParameter(getParameter());
        hotwordsresquest.setApiversion(getApiVersion());
        // The order is identified only by the app id; the buyer comes from the user part of the
        // envelope.
        hotwordsresquest.setAppid(appid);
        Logger.i(TAG, TAG + " createOrderRequest:\n " + JSON.toJSONString(hotwordsresquest));
        return JSON.toJSONString(hotwordsresquest);
    }

    public static String getOrderRequest(String serialno) {
        GetOrderResquest hotwordsresquest = new GetOrderResquest();
        hotwordsresquest.setParameter(getParameter());
        hotwordsresquest.setApiversion(getApiVersion());
        // Looks up an order by its serial number, presumably the one produced after
        // createOrderRequest, passed through unchecked.
        hotwordsresquest.setSerialno(serialno);
        Logger.i(TAG, TAG + " getOrderRequest:\n " + JSON.toJSONString(hotwordsresquest));
        return JSON.toJSONString(hotwordsresquest);
    }

    public static String controlAppRequest(String[] packagename) {
        ControlAppRequest controlapprequest = new ControlAppRequest();
        controlapprequest.setParameter(getParameter());
        controlapprequest.setApiversion(getApiVersion());
        // The package name array is attached as given, so its elements are serialized in the
        // caller's order.
        controlapprequest.setPackagename(packagename);
        Logger.i(TAG, TAG + " controlAppRequest:\n " + JSON.toJSONString(controlapprequest));
        return JSON.toJSONString(controlapprequest);
    }

    public static String getSysUpgradeRequest(String upgradever) {
        SysUpgradeResquest sysUpgradereresquest = new SysUpgradeResquest();
        sysUpgradereresquest.setParameter(getParameter());
        sysUpgradereresquest.setApiversion(getApiVersion());
        // Only the target upgrade version is added to the common envelope.
        sysUpgradereresquest.setUpgradever(upgradever);
        Logger.i(TAG, TAG + " getSysUpgradeRequest:\n " + JSON.toJSONString(sysUpgradereresquest));
        return JSON.toJSONString(sysUpgradereresquest);
    }

    public static String getHelpRequest() {
        // Same minimal shape as getMenuRequest: envelope and api version only.
        GetHelpResquest gethelpresquest = new GetHelpResquest();
        gethelpresquest.setParameter(getParameter());
        gethelpresquest.setApiversion(getApiVersion());
        Logger.i(TAG, TAG + " getHelpRequest:\n " + JSON.toJSONString(gethelpresquest));
        return JSON.toJSONString(gethelpresquest);
    }


    public static String getPartnerinfoRequest(Integer classid) {
        Partnerinforequest partnerinforequest = new Partnerinforequest();
        partnerinforequest.setParameter(getParameter());
        partnerinforequest.setApiversion(getApiVersion());
        // Adds the constant Location plus an Integer classid, whereas getByClassIdRequest takes
        // its class id as a Long.
        partnerinforequest.setLocation(getLocation());
        partnerinforequest.setClassid(classid);
        Logger.i(TAG, TAG + " Partnerinforequest:\n " + JSON.toJSONString(partnerinforequest));
        return JSON.toJSONString(partnerinforequest);
    }

    public static String channelReportRequest(String init) {
        ChannelReportRequest channelreport = new ChannelReportRequest();
        channelreport.setParameter(getParameter());
        channelreport.setApiversion(getApiVersion());
        Activeinfo remarkList = new Activeinfo();
        // The product type is a fixed literal. The channel number is read again from
        // AppStoreApplication, so it appears both here and in the envelope.
        remarkList.setProducttype("HWAPPSTORE");
        remarkList.setChannel(AppStoreApplication.getInstance().getChannelNum());
        remarkList.setInit(init);
        channelreport.setActiveinfo(remarkList);
        Logger.i(TAG, TAG + " channelReportRequest:\n " + JSON.toJSONString(channelreport));
        return JSON.toJSONString(channelreport);
    }

    public static String getChrankRequest(Integer topx) {
        GetChrankRequest getByidResquest = new GetChrankRequest();
        getByidResquest.setParameter(getParameter());
        getByidResquest.setApiversion(getApiVersion());
        // topx is the only request-specific field and is passed unchecked, including null.
        getByidResquest.setTopx(topx);
        Logger.i(TAG, TAG + " getByClassIdRequest:\n " + JSON.toJSONString(getByidResquest));
        return JSON.toJSONString(getByidResquest);
    }

    public static String getSearchRemdAppRequest(Integer start, Integer count) {
        GetRemdAppResquest getRemdAppResquest = new GetRemdAppResquest();
        getRemdAppResquest.setParameter(getParameter());
        getRemdAppResquest.setApiversion(getApiVersion());
        // Uses the same request type as getRemdAppRequest but sets no appid or package name, only
        // the paging window.
        RemdAppParam remdAppParam = new RemdAppParam();
        remdAppParam.setStart(start);
        remdAppParam.setCount(count);
        getRemdAppResquest.setRemdclass((remdAppParam));
        Logger.i(TAG, TAG + " getRemdAppRequest:\n " + JSON.toJSONString(getRemdAppResquest));
        return JSON.toJSONString(getRemdAppResquest);
    }

}
