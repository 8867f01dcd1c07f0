/*
 * Keeps four static in-memory lists of App entries: downloads, installed apps, upgrades and
 * favourites, shared by any code in the process. Each lookup scans its list in order and returns
 * the first entry whose package name or app id matches the argument ignoring case, or null.
 * Entries whose compared field is null are skipped. The init methods and the list form of
 * addToInstalled replace a list's whole contents, and the remove methods delete the first id
 * match.
 */
package com.lorvirel.appstore.cache;

import com.lorvirel.appstore.entity.App;

import java.util.ArrayList;
import java.util.List;

public class AppManagerCacheQueue {
	
	//下载列表缓存
	public static List<App> downloadQueue = new ArrayList<App>();
	//已安装列表缓存
	public static List<App> installedQueue = new ArrayList<App>();
	//升级列表缓存
	public static List<App> upgradeListQueue = new ArrayList<App>();
	//收藏列表缓存
	public static List<App> favouriteQueue = new ArrayList<App>();
	
	
	/**
	 * A null argument never matches, because equalsIgnoreCase(null) is false, so the result is
	 * null.
	 */
	public static App getFromDownloadByPackage(String packageName){
		for(App app:downloadQueue){
			if(app.getApkpkgname() != null && app.getApkpkgname().equalsIgnoreCase(packageName)){
				return app;
			}
		}
		return null;
	}
	public static App getFromDownloadById(String appId){
		for(App app:downloadQueue){
			if(app.getAppid() != null && app.getAppid().equalsIgnoreCase(appId)){
				return app;
			}
		}
		return null;
	}
	
	public static App getFromInstalledByPackage(String packageName){
		for(App app:installedQueue){
			if(app.getApkpkgname() != null && app.getApkpkgname().equalsIgnoreCase(packageName)){
				return app;
			}
		}
		return null;
	}
	public static App getFromInstalledById(String appId){
		for(App app:installedQueue){
			if(app.getAppid() != null && app.getAppid().equalsIgnoreCase(appId)){
				return app;
			}
		}
		return null;
	}
	
	public static App getFromFavouriteByPackage(String packageName){
		for(App app:favouriteQueue){
			if(app.getApkpkgname() != null && app.getApkpkgname().equalsIgnoreCase(packageName)){
				return app;
			}
		}
		return null;
	}
	public static App getFromFavouriteById(String appId){
		for(App app:favouriteQueue){
			if(app.getAppid() != null && app.getAppid().equalsIgnoreCase(appId)){
				return app;
			}
		}
		return null;
	}
	
	public static App getFromUpgradeById(String appId){
		for(App app:upgradeListQueue){
			if(app.getAppid() != null && app.getAppid().equalsIgnoreCase(appId)){
				return app;
			}
		}
		return null;
	}
	
	
	/**
	 * Moves the app to the front. An earlier entry with the same id is removed first, so re-adding
	 * gives no duplicate. With no match, remove(null) drops a null element only if the list holds
	 * one.
	 */
	public static void addToFavourite(App app){
		App appCache = getFromFavouriteById(app.getAppid());
		favouriteQueue.remove(appCache);
		favouriteQueue.add(0, app);
	}
	/**
	 * Unlike addToFavourite, this judges duplicates by App.equals, not by id.
	 */
	public static void addToInstalled(App app){
		if(!installedQueue.contains(app)){
			installedQueue.add(app);
		}
	}
	/**
	 * Discards the current installed list before copying in the new one.
	 */
	public static void addToInstalled(List<App> appList){
		installedQueue.clear();
		installedQueue.addAll(appList);
	}
	
	
	public static void initFavourite(List<App> appList){
		favouriteQueue.clear();
		favouriteQueue.addAll(appList);
	}
	public static void initDownload(List<App> appList){
		downloadQueue.clear();
		downloadQueue.addAll(appList);
	}
	public static void initUpdateList(List<App> appList){
		upgradeListQueue.clear();
		upgradeListQueue.addAll(appList);
	}
	
	
	/**
	 * The same pattern appears in the two methods below: a missing id yields a null lookup, and
	 * removing null leaves the list unchanged unless it holds a null element.
	 */
	public static void removeFavourite(String appId){
		App app = getFromFavouriteById(appId);
		favouriteQueue.remove(app);
	}
	public static void removeUpgrade(String appId){
		App app = getFromUpgradeById(appId);
		upgradeListQueue.remove(app);
	}
	public static void removeDownload(String appId){
		App app = getFromDownloadById(appId);
		downloadQueue.remove(app);
	}
	
	
	public static void clear(){
		downloadQueue.clear();
		installedQueue.clear();
		upgradeListQueue.clear();
		favouriteQueue.clear();
	}
}
