/*
 * Declares the local storage contract for app-store data, grouped into app categories, favorites,
 * downloads, installed apps, temporary downloads and app-control records. Most groups pair save,
 * update and remove operations with list or get lookups keyed by app id, and a few look up by
 * package name or by state. Data moves in and out as App or AppClass objects, and the one
 * map-returning query gives String keys with Integer values.
 */
package com.lorvirel.appstore.manage;

import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppClass;

import java.util.List;
import java.util.Map;

/**
 * Single lookups return one App, and list queries return a List of them. Every save, update and
 * remove returns void, so callers get no count or status back and must query again to confirm a
 * change.
 */
public interface AppInfoManage {

    /*******************************************************************
     ** APP分类业务
     ********************************************************************/
    // 保存服务器应用分类数据信息
    public void saveAppClassInfo(List<AppClass> appClassList);

    // 查询本地应用分类列表
    public List<AppClass> listSysAppClass();

    /*******************************************************************
     ** APP收藏业务
     ********************************************************************/
    // 根据应用ID获取收藏应用信息
    public App getFavoriteAppInfo(String appId);

    // 查询本地应用收藏列表
    public List<App> listFavoriteAppInfo();

    // 保存应用收藏信息
    public void saveFavoriteAppInfo(App app);

    // 更新APP收藏表信息
    public void updateAppFavorite(App app);

    // 根据应用ID删除应用收藏信息
    public void removeAppFavorite(String appId);

    // 删除全部应用收藏信息
    public void removeAllAppFavorite();

    /*******************************************************************
     ** APP下载业务
     ********************************************************************/
    // 保存APP下载信息
    public void saveAppDownload(App app);

    // 查询本地APP下载列表
    public List<App> listDownloadAppInfo();

    // 根据APP状态查询本地APP下载列表
    public List<App> ListAppDownloadByState(int appState);

    // 根据应用ID获取APP下载对象
    public App getAppDownload(String appId);

    // 根据包名获取APP下载对象
    public App getAppDownloadByPackageName(String pageName);

    // 更新APP下载信息
    public void updateAppDownload(App app);

    // 根据应用ID删除APP下载信息
    public void removeAppDownload(String appId);

    /*******************************************************************
     ** APP已安装业务
     ********************************************************************/
    // 查询本地已安装APP列表
    public List<App> listInstalleAppInfo();

    // 根据应用ID获取已安装APP信息
    public App getInstalleAppInfo(String appId);

    // 获取当前已安装的APP信息
    public App getAppItemInfoByPackageName(String pageName);

    // 保存已安装APP信息
    public void saveInstalleAppInfo(App app);

    // 删除一条安装成功的APP
    public void removeInstalleAppInfo(String appId);

    // 删除一条安装成功的APP
    public void removeInstalleAppInfoByPackageName(String packageName);

    // 修改已安装的APP信息
    public void updateInstalledAppInfo(App app);

    // 查询需要更新的APP列表
    public List<App> getInstallUpdateAppInfo();

    // 查询已安装APP信息映射
    public Map<String, Integer> getInstalleAppInfoMap();

    /******************************************************************
     ** APP下载临时业务
     ********************************************************************/
    // 保存临时下载APP信息
    public void saveAppDLoadTemp(App app);

    // 查询APP临时下载列表
    public List<App> listAppDLoadTemp();

    // 更新临时下载APP信息
    public void updateAppDLoadTemp(App app);

    // 删除临时表中已下载文件信息
    public void removeAppDLoadTemp(String appId);


    /** The app-control row of the app, or null. */
    public App getAppControl(String appId);

    /**
     * Counterpart to getAppControl: stores an App as an app-control record.
     */
    public void saveAppControl(App app);

    /**
     * Changes an app-control record already written by saveAppControl.
     */
    public void updateAppControl(App app);
}
