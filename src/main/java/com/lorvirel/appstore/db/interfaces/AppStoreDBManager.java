package com.lorvirel.appstore.db.interfaces;

import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetMenuResponse;
import com.lorvirel.appstore.json.entity.ReportInfo;
import com.lorvirel.appstore.json.entity.Templet;
import com.lorvirel.appstore.json.entity.TempletDatas;

import java.util.List;
import java.util.Map;

/**
 * AppStore DB管理接口
 */
public interface AppStoreDBManager {
	/**
	 * 获取app信息
	 * @param packageName
	 * @return
	 */
	App getAppItemInfoByPackageName(String packageName);

	/**
	 * 保存已经安装完成的app信息
	 * @param installedAppItem
	 */
	void saveInstalleAppInfo(App installedAppItem);

	/**
	 * 更新已经安装完成的app信息
	 * @param installedAppItem
	 */
	void updateInstalledAppInfo(App installedAppItem);

	/**
	 * 查询已经安装完成的所有app信息
	 * @return
	 */
	List<App> listInstalleAppInfo();

	/**
	 * 获取已经安装完成的所有app的信息的备份
	 * @return
	 */
	List<App> getInstallUpdateAppInfo();

	/**
	 * 删除已经安装完成的app信息
	 * @param packageName
	 */
	void removeInstalleAppInfo(String packageName);

	/**
	 * 根据包名移除安装完成的app信息
	 * @param packageName
	 */
	void removeInstalleAppInfoByPackageName(String packageName);

	/**
	 * 查询已安装App的包名和versionCode
	 * @return
	 */
	Map<String, Integer> getInstalleAppInfoMap();

	/**
	 * 获取已安装的App信息
	 * @param packageName
	 * @return
	 */
	App getInstalleAppInfo(String packageName);

	/**
	 * 查询所有后台可用的更新的App
	 * @return
	 */
	List<App> getListUpgradeApps();

	/**
	 * 查询所有前端列表能看到的更新的App
	 * @return
	 */
	List<App> getVisibleListUpgradeApps();

	/**
	 * 查询所有前端列表看不到的更新的App
	 * @return
	 */
	List<App> getInVisibleListUpgradeApps();

	/**
	 * 保存需要更新的用户已安装App信息
	 * @param upgradeAppsItem
	 */
	void saveUpgradeAppsInfo(App upgradeAppsItem);

	/**
	 * 根据包名查询需要更新的App
	 * @param packageName
	 * @return
	 */
	App getUpgradeAppsInfoByPackageName(String packageName);

	/**
	 * 根据包名移除需要更新的App
	 * @param packageName
	 */
	void removeUpgradeAppsByPackageName(String packageName);

	/**
	 * 根据appId查询需要更新的App
	 * @param appId
	 * @return
	 */
	App getUpgradeAppsById(String appId);

	/**
	 * 根据appId移除需要更新的App
	 * @param fileid
	 */
	void removeUpgradeApps(String fileid);

	/**
	 * 更新需要更新的App信息
	 * @param upgradeAppsItem
	 */
	void updateUpgradeApps(App upgradeAppsItem);

	/**
	 * 根据appId更新对应App的下载进度
	 * @param fileid
	 * @param downloadsize
	 * @return
	 */
	boolean updateUpgradeAppsDownloadsizebyAppid(String fileid,
			int downloadsize);

	/**
	 * 根据包名更新对应App的下载进度
	 * @param app
	 * @param downloadsize
	 * @return
	 */
	boolean updateUpgradeAppsDownloadsizebyPac(String app, int downloadsize);

	/**
	 * 移除所有需要更新的App
	 */
	void removeallUpgradeApps();

	/**
	 * 存储菜单
	 * @param menuItem
	 */
	void saveMenuInfo(GetMenuResponse menuItem);

	/**
	 * 查询所有的菜单
	 * @return
	 */
	List<GetMenuResponse> getlistMenuInfo();

	/**
	 * 根据id获取菜单
	 * @param id
	 * @return
	 */
	GetMenuResponse getMenuInfo(String id);

	/**
	 * 根据id获取Json形式的菜单
	 * @param id
	 * @return
	 */
	String getMenuInfoJson(String id);

	/**
	 * 根据id移除菜单
	 * @param id
	 */
	void removeMenuInfo(String id);

	/**
	 * 更新菜单信息
	 * @param menuItem
	 */
	void updateMenuInfo(GetMenuResponse menuItem);

	/**
	 * 存储模版信息
	 * @param tmplist
	 */
	void saveTempletInfo(Templet tmplist);

	/**
	 * 查询所有模版信息
	 * @return
	 */
	List<Templet> getListTemplet();

	/**
	 * 根据id获取某个模版信息
	 * @param id
	 * @return
	 */
	Templet getTempletInfoById(String id);

	/**
	 * 根据时间获取某个模版信息
	 * @param time
	 * @return
	 */
	Templet getTempletInfoByTime(String time);

	/**
	 * 根据id获取Json形式的模版信息
	 * @param id
	 * @return
	 */
	String getTempletInfoJson(String id);

	/**
	 * 根据id移除模版信息
	 * @param id
	 */
	void removeTempletInfo(String id);

	/**
	 * 更新模版信息
	 * @param tmplist
	 */
	void updateTempletInfo(Templet tmplist);

	/**
	 * 查询所有模版数据信息
	 * @return
	 */
	List<TempletDatas> getListtmpDatas();

	/**
	 * 存储模版数据信息
	 * @param tmpdatas
	 */
	void saveTmpdatasInfo(TempletDatas tmpdatas);

	/**
	 * 根据id移除模版数据信息
	 * @param webcallid
	 */
	void removeTmpdatasInfo(String webcallid);

	/**
	 * 更新模版数据信息
	 * @param tmpdatas
	 */
	void updateTmpdatasInfo(TempletDatas tmpdatas);

	/**
	 * 根据id获取某个模版数据信息
	 * @param id
	 * @return
	 */
	TempletDatas getTmpdatasInfoById(String id);

	/**
	 * 获取Json形式的某个模版数据信息
	 * @param id
	 * @return
	 */
	String getTmpdatasInfoJson(String id);

	/**
	 * 根据时间获取某个模版数据信息
	 * @param time
	 * @return
	 */
	TempletDatas getTmpdatasInfoByTime(String time);

	/**
	 * 保存上报信息
	 * @param ReportDatas
	 */
	void saveReportdatasInfo(ReportInfo ReportDatas);

	/**
	 * 查询所有上报信息
	 * @return
	 */
	List<ReportInfo> getListReportdatas();

	/**
	 * 根据id删除上报信息
	 * @param id
	 */
	void removeReportdatas(String id);

	/**
	 * 根据包名删除上报信息
	 * @param id
	 */
	void removeReportdatasByPackageName(String id);

	/**
	 * 根据包名获取某个上报信息
	 * @param packageName
	 * @return
	 */
	ReportInfo getReportdatasInfoByPackageName(String packageName);

	/**
	 * 根据id获取某个上报信息
	 * @param id
	 * @return
	 */
	ReportInfo getReportdatasById(String id);

	/**
	 * 更新上报信息
	 * @param ReportDatas
	 */
	void updatetReportdatas(ReportInfo ReportDatas);

	/**
	 * 保存App下载实体对象
	 * @param app
	 */
	void saveAppDownload(App app);

	/**
	 * 获取App下载实体对象
	 * @param appid
	 * @return
	 */
	public App getAppDownload(String appid);

	/**
	 * 列出下载实体对象
	 * @return
	 */
	public List<App> listDownloadAppInfo();

	/**
	 * 列出可见下载实体对象
	 * @return
	 */
	public List<App> listVisibleDownloadAppInfo();

	/**
	 * 列出不可见下载实体对象
	 * @return
	 */
	public List<App> listInVisibleDownloadAppInfo();

	/**
	 * 根据appID移除App下载实体对象
	 * @param packageName
	 */
	public void removeAppDownload(String packageName);

	/**
	 * 更新App下载实体对象
	 * @param app
	 */
	public void updateAppDownload(App app);

	/**
	 * 根据appID更新App下载实体对象下载进度
	 * @param appid
	 * @param downloadsize
	 * @return
	 */
	public boolean updateAppDownloadDownloadsizebyAppid(String appid, int downloadsize);

	/**
	 * 根据包名更新App下载实体对象下载进度
	 * @param packageName
	 * @param downloadsize
	 * @return
	 */
	public boolean updateAppDownloadsDownloadsizebyPac(String packageName, int downloadsize);

	/**
	 * 根据包名获取App下载实体对象
	 * @param packageName
	 * @return
	 */
	public App getAppDownloadByPackageName(String packageName);

	/**
	 * 根据包名移除App下载实体对象
	 * @param packageName
	 */
	public void removeAppDownloadByPackageName(String packageName);

	/**
	 * 根据状态列出下载实体对象
	 * @param state
	 * @return
	 */
	public List<App> ListAppDownloadByState(int state);

}
