/*
 * Persists the app store's local records (downloads, installed apps, upgrade candidates, menus,
 * templets, templet data and report entries) by reading and writing seven content provider URIs
 * through the Context's ContentResolver. Each of the seven tables has save, read, update and
 * remove methods. Writes go through putInfoToContentValues. Row reads go through
 * getAppDataFromTable or a per-table reader, with an integer table code from 0 to 6 choosing the
 * column set, so the writer and reader for one code must list matching columns. Reads open a
 * Cursor, map rows in ascending _id order and close it in finally, and they mostly report no
 * cursor, no row or a caught exception as null. The only state is the Context held by each
 * instance plus the static instance that getInstance hands out, whose Context is replaced on each
 * call.
 */
package com.lorvirel.appstore.db.interfaces.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorvirel.appstore.db.AppDownloadBase;
import com.lorvirel.appstore.db.AppInstallBase;
import com.lorvirel.appstore.db.MenusBase;
import com.lorvirel.appstore.db.ReportdataBase;
import com.lorvirel.appstore.db.TempletBase;
import com.lorvirel.appstore.db.TmpdatasBase;
import com.lorvirel.appstore.db.UpgradeAppsBase;
import com.lorvirel.appstore.db.interfaces.AppStoreDBManager;
import com.lorvirel.appstore.json.entity.App;
import com.lorvirel.appstore.json.entity.GetMenuResponse;
import com.lorvirel.appstore.json.entity.ReportInfo;
import com.lorvirel.appstore.json.entity.Templet;
import com.lorvirel.appstore.json.entity.TempletDatas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AppStoreDBManager with no cache. Every call goes straight to the ContentResolver, so
 * a result reflects what the provider held at that moment, and two calls can differ if another
 * writer runs between them.
 */
public class AppStoreDBManagerImpl implements AppStoreDBManager {

	private static final String TAG = "AppStoreDBManagerImpl";
	/**
	 * Shared instance handed out by getInstance. It is created on the first call and kept for the
	 * life of the class.
	 */
	private static AppStoreDBManagerImpl mInstance = null;
	/**
	 * Source of the ContentResolver for every query, insert, update and delete. It must be
	 * non-null before any data method runs, because each method dereferences it directly.
	 */
	private Context mContext = null;

	/**
	 * Builds an instance that is separate from the shared one. Later getInstance calls do not
	 * change its Context.
	 */
	public AppStoreDBManagerImpl(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Returns the one shared instance, creating it on the first call. Later calls overwrite its
	 * Context with the argument, so every holder of the instance uses whichever Context was passed
	 * last. For example, calls with contexts A and then B leave both callers querying through B's
	 * resolver.
	 */
	public static AppStoreDBManagerImpl getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new AppStoreDBManagerImpl(mContext);
		} else {
			mInstance.mContext = mContext;
		}

		return mInstance;
	}

	/**
	 * Inserts one downloads row built with table code 0, and ignores a null App. No lookup happens
	 * first, so saving an App whose appid already has a row adds a second row. The by-id readers
	 * then return the row with the lowest _id.
	 */
	@Override
	public void saveAppDownload(App appDownLoad) {
		ContentValues cnt = null;
		if (appDownLoad != null) {
			cnt = putInfoToContentValues(appDownLoad, 0);
			mContext.getContentResolver().insert(AppDownloadBase.CONTENT_URI, cnt);
		}

	}

	/**
	 * Reads every downloads row in _id order into App objects using table code 0. Unlike the other
	 * list methods here, an empty table gives an empty list rather than null. Null means the
	 * provider returned no cursor or a row failed to map.
	 */
	@Override
	public List<App> listDownloadAppInfo() {
		List<App> listApps = new ArrayList<App>();
		Cursor cursor = null;
		try {
			// A null projection and a null selection fetch all columns of all rows.
			// getAppDataFromTable needs every column because it looks each one up by name.
			cursor = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			// This check runs before moveToFirst so that an empty table returns the empty list.
			// The else branch below returns null only when the cursor reports rows but cannot move
			// to the first one.
			if (cursor.getCount() <= 0) {
				return listApps;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 0);
					listApps.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block runs on every exit from the try, including the early returns, so
			// the cursor is closed whichever path is taken.
			if (cursor != null) {
				cursor.close();
			}
		}
		return listApps;
	}

	/**
	 * Reads all downloads rows, then keeps only those whose download type is 80, in _id order. It
	 * returns null rather than an empty list when the table is empty or no row passes the filter,
	 * so callers must check for null instead of testing the size.
	 */
	@Override
	public List<App> listVisibleDownloadAppInfo() {
		List<App> listVisibleApps = new ArrayList<App>();
		List<App> listAllDownloadApps = new ArrayList<App>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 0);
					listAllDownloadApps.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}

			// download type 80 marks a visible download
			for (App item : listAllDownloadApps) {
				if (item.getDownloadtype().intValue() == 80)
					listVisibleApps.add(item);
			}

			// Reassigns the outer variable so the single return after the finally block hands back
			// the filtered list, and the size check below reads the filtered count. For example,
			// five rows with two of type 80 return a list of two, while five rows with none of
			// type 80 return null.
			listAllDownloadApps = listVisibleApps;
			listVisibleApps = null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (listAllDownloadApps.size() > 0) {
			return listAllDownloadApps;
		}

		return null;
	}

	/**
	 * Complement of listVisibleDownloadAppInfo: keeps downloads rows whose type is anything other
	 * than 80, with the same null-when-empty rule. When both calls succeed on the same table, each
	 * row appears in exactly one of the two results.
	 */
	@Override
	public List<App> listInVisibleDownloadAppInfo() {
		List<App> listVisibleApps = new ArrayList<App>();
		List<App> listAllDownloadApps = new ArrayList<App>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 0);
					listAllDownloadApps.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}

			// Despite its name, listVisibleApps here collects the rows that fail the visible test.
			for (App item : listAllDownloadApps) {
				if (item.getDownloadtype().intValue() != 80)
					listVisibleApps.add(item);
			}

			listAllDownloadApps = listVisibleApps;
			listVisibleApps = null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (listAllDownloadApps.size() > 0) {
			return listAllDownloadApps;
		}

		return null;
	}

	/**
	 * Returns downloads rows whose state column equals the argument, in _id order, or null when
	 * none match. There is no getCount check, because moveToFirst failing already covers an empty
	 * result.
	 */
	@Override
	public List<App> ListAppDownloadByState(int state) {
		List<App> listApps = new ArrayList<App>();
		Cursor cursor = null;
		try {
			// Selection arguments are strings, so the int is concatenated into one. For example,
			// state 3 becomes "3" and is bound to state=?.
			cursor = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null, "state=?", new String[] {"" + state},
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 0);
					listApps.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listApps;
	}

	/**
	 * Looks up a downloads row by package name and returns the lowest-_id match, or null when
	 * there is no row or no cursor. If mapping throws, the catch only logs, so the caller gets the
	 * blank App created at the start rather than null.
	 */
	@Override
	public App getAppDownloadByPackageName(String pac) {
		App appdownload = new App();

		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null, "apkpkgname=?", new String[] { pac },
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				appdownload = getAppDataFromTable(cursor, 0);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appdownload;
	}

	/**
	 * Same lookup as the package-name variant but keyed on appid. Here a mapping exception sets
	 * the result to null, so null covers no cursor, no row and failure alike.
	 */
	@Override
	public App getAppDownload(String appId) {
		App appdownload = new App();

		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null, "appid=?", new String[] { appId },
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				appdownload = getAppDataFromTable(cursor, 0);
			} else {
				return null;
			}
		} catch (Exception e) {
			appdownload = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return appdownload;
	}

	/**
	 * Rewrites every code-0 column of each downloads row whose appid matches, using the App's
	 * current fields, nulls included. The ContentValues are built before the try, so a null App
	 * throws to the caller; only exceptions from the resolver call are caught and logged. An appid
	 * with no row changes nothing, and nothing tells the caller.
	 */
	@Override
	public void updateAppDownload(App appDownLoad) {
		ContentValues cnt = null;
		cnt = putInfoToContentValues(appDownLoad, 0);
		try {
			mContext.getContentResolver().update(AppDownloadBase.CONTENT_URI, cnt, "appid=?"
					,new String[] { appDownLoad.getAppid() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every downloads row with this package name. Resolver exceptions are not caught here
	 * and reach the caller.
	 */
	@Override
	public void removeAppDownloadByPackageName(String pac) {
		mContext.getContentResolver().delete(AppDownloadBase.CONTENT_URI, "apkpkgname=?", new String[] { pac });
	}

	/**
	 * Deletes every downloads row with this appid. Like the other remove methods, it reports
	 * nothing about how many rows were deleted.
	 */
	@Override
	public void removeAppDownload(String appId) {
		mContext.getContentResolver().delete(AppDownloadBase.CONTENT_URI, "appid=?", new String[] { appId });
	}

	/**
	 * Updates the download size by read, modify and write. It finds the row by package name, sets
	 * the size on the mapped App, then writes all columns back through updateAppDownload. That
	 * write matches on the App's appid rather than the package name. The method returns true
	 * whenever the lookup yields an object, without checking how many rows the update changed.
	 */
	@Override
	public boolean updateAppDownloadsDownloadsizebyPac(String pac, int downloadsize) {
		boolean result = false;
		App tempAppItem = getAppDownloadByPackageName(pac);
		if (tempAppItem != null) {
			tempAppItem.setDownloadSized(downloadsize);
			updateAppDownload(tempAppItem);
			result = true;
		}

		return result;
	}

	/**
	 * Same read, modify and write as the package-name variant, but keyed on appid for both the
	 * read and the update. The row that was read is therefore among the rows rewritten.
	 */
	@Override
	public boolean updateAppDownloadDownloadsizebyAppid(String appid, int downloadsize) {
		boolean result = false;
		App tempAppItem = getAppDownload(appid);
		if (tempAppItem != null) {
			tempAppItem.setDownloadSized(downloadsize);
			updateAppDownload(tempAppItem);
			result = true;
		}

		return result;
	}

	/**
	 * Inserts an installed-apps row with table code 1, and ignores a null App. Code 1 stores ten
	 * columns and leaves out file URL, state, type and download size.
	 */
	@Override
	public void saveInstalleAppInfo(App appItem) {
		ContentValues cnt = null;
		if (appItem != null) {
			cnt = putInfoToContentValues(appItem, 1);
			mContext.getContentResolver().insert(AppInstallBase.CONTENT_URI, cnt);
		}

	}

	/**
	 * Reads all installed-apps rows in _id order, mapping each with code 1. It returns null rather
	 * than an empty list when the table is empty.
	 */
	@Override
	public List<App> listInstalleAppInfo() {

		List<App> listAppInfo = new ArrayList<App>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppInstallBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 1);
					listAppInfo.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listAppInfo;
	}

	/**
	 * Same as listInstalleAppInfo but limited to rows whose isupdate column is "1". The code-1
	 * mappers neither write nor read that column, so the returned App objects do not carry it.
	 */
	@Override
	public List<App> getInstallUpdateAppInfo() {
		List<App> listAppInfo = new ArrayList<App>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppInstallBase.CONTENT_URI, null, "isupdate=?", new String[] { "1" },
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 1);
					listAppInfo.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listAppInfo;
	}

	@Override
	public Map<String, Integer> getInstalleAppInfoMap() {
		Map<String, Integer> installedAppinfoMap = new HashMap<String, Integer>();

		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppInstallBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				// rows are walked through, but nothing is put into the map
				while (cursor.moveToNext()) {
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return installedAppinfoMap;
	}

	/**
	 * Finds the first installed-apps row by appid, lowest _id first. It returns null for no
	 * cursor, no row or a mapping exception.
	 */
	@Override
	public App getInstalleAppInfo(String appId) {

		App appItemInfo = new App();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppInstallBase.CONTENT_URI, null, "appid=?" , new String[] { appId },
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				appItemInfo = getAppDataFromTable(cursor, 1);
			} else {
				return null;
			}
		} catch (Exception e) {
			appItemInfo = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appItemInfo;
	}

	/**
	 * Finds an installed-apps row by package name, with the same first-row and null rules as the
	 * appid lookup.
	 */
	@Override
	public App getAppItemInfoByPackageName(String packageName) {

		App appItemInfo = new App();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(AppInstallBase.CONTENT_URI, null, "apkpkgname=?", new String[] { packageName },
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				appItemInfo = getAppDataFromTable(cursor, 1);
			} else {
				return null;
			}
		} catch (Exception e) {
			appItemInfo = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appItemInfo;
	}

	/**
	 * Rewrites the ten code-1 columns of every installed-apps row with the App's appid. Nothing
	 * here catches exceptions, so a null App or a provider failure reaches the caller.
	 */
	@Override
	public void updateInstalledAppInfo(App appItem) {

		ContentValues cnt = null;
		cnt = putInfoToContentValues(appItem, 1);
		mContext.getContentResolver().update(AppInstallBase.CONTENT_URI, cnt, 
				"appid=?", new String[] { appItem.getAppid() });
	}

	/**
	 * Deletes every installed-apps row with this appid. Exceptions propagate to the caller.
	 */
	@Override
	public void removeInstalleAppInfo(String appId) {
		mContext.getContentResolver().delete(AppInstallBase.CONTENT_URI, "appid=?", new String[] { appId });
	}

	/**
	 * Deletes every installed-apps row with this package name. Exceptions propagate to the caller.
	 */
	@Override
	public void removeInstalleAppInfoByPackageName(String packageName) {
		mContext.getContentResolver().delete(AppInstallBase.CONTENT_URI, "apkpkgname=?", new String[] { packageName });
	}

	// menu

	@Override
	public void saveMenuInfo(GetMenuResponse menu) {
		// Inserts a menus row holding the menu's menu_uptime and JSON string under code 2, and
		// ignores a null menu. An existing row with the same menu_uptime is kept, not replaced.
		ContentValues cnt = null;
		if (menu != null) {
			cnt = putInfoToContentValues(menu, 2);
			mContext.getContentResolver().insert(MenusBase.CONTENT_URI, cnt);
		}
	}

	/**
	 * Reads all menus rows, mapping each one to only its menu_uptime and menu JSON string. Any
	 * other GetMenuResponse fields stay as a new object has them. Returns null when the table is
	 * empty.
	 */
	@Override
	public List<GetMenuResponse> getlistMenuInfo() {

		List<GetMenuResponse> listMenuInfo = new ArrayList<GetMenuResponse>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MenusBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					GetMenuResponse item = getMenusTableInfo(cursor);
					listMenuInfo.add(item);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listMenuInfo;
	}

	/**
	 * Returns the first menus row by _id whose menu_uptime equals the argument. It returns null
	 * for no cursor, no row or an exception.
	 */
	@Override
	public GetMenuResponse getMenuInfo(String menu_uptime) {
		GetMenuResponse menus = new GetMenuResponse();

		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MenusBase.CONTENT_URI, null, "menu_uptime=?", new String[] { menu_uptime },
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				menus = getMenusTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			menus = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return menus;
	}

	/**
	 * Reads the menu_json column of the first matching row straight from the cursor, without
	 * building a GetMenuResponse. The result is that stored string, which may itself be null.
	 */
	@Override
	public String getMenuInfoJson(String menu_uptime) {
		String menus_json = null;

		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MenusBase.CONTENT_URI, null, "menu_uptime=?", new String[] { menu_uptime },
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				menus_json = cursor.getString(cursor.getColumnIndex("menu_json"));
			} else {
				return null;
			}
		} catch (Exception e) {
			menus_json = null;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return menus_json;
	}

	/**
	 * Rewrites menu_uptime and menu_json on every menus row whose menu_uptime equals the menu's
	 * own, so the key is matched and rewritten with the same value. Because the match uses the new
	 * value, giving a menu a new time means removing the old row and saving again.
	 */
	@Override
	public void updateMenuInfo(GetMenuResponse menu) {
		ContentValues cnt = null;
		cnt = putInfoToContentValues(menu, 2);
		mContext.getContentResolver().update(MenusBase.CONTENT_URI,cnt,
				"menu_uptime=?", new String[] {menu.getMenu_uptime()} );

	}

	/**
	 * Deletes every menus row with the given menu_uptime.
	 */
	@Override
	public void removeMenuInfo(String menu_uptime) {
		mContext.getContentResolver().delete(MenusBase.CONTENT_URI, 
				"menu_uptime=?", new String[] {menu_uptime});
	}

	// templet
	@Override
	public void saveTempletInfo(Templet templet) {
		// Inserts a templets row with tmpid, tmp_uptime and tmp_json under code 3, and ignores a
		// null templet.
		ContentValues cnt = null;
		if (templet != null) {
			cnt = putInfoToContentValues(templet, 3);
			mContext.getContentResolver().insert(TempletBase.CONTENT_URI, cnt);
		}
	}

	/**
	 * Reads every templets row in _id order, mapped with getTempletTableInfo. Returns null when
	 * the table is empty.
	 */
	@Override
	public List<Templet> getListTemplet() {

		List<Templet> listTemplet = new ArrayList<Templet>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TempletBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					Templet item = getTempletTableInfo(cursor);
					listTemplet.add(item);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listTemplet;
	}

	/**
	 * Returns the first templet by _id whose tmp_uptime matches. It returns null for no cursor, no
	 * row or an exception.
	 */
	@Override
	public Templet getTempletInfoByTime(String tmp_uptime) {

		Templet templetinfo = new Templet();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TempletBase.CONTENT_URI, null, "tmp_uptime=?", new String[] { tmp_uptime },
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				templetinfo = getTempletTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return templetinfo;
	}

	/**
	 * Same as the time lookup but keyed on tmpid, the column that updateTempletInfo and
	 * removeTempletInfo also match on.
	 */
	@Override
	public Templet getTempletInfoById(String tmpid) {

		Templet templetinfo = new Templet();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TempletBase.CONTENT_URI, null, "tmpid=?", new String[] {tmpid},
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				templetinfo = getTempletTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return templetinfo;
	}

	/**
	 * Maps the first tmpid match to a full Templet and returns only its tmp_json. A null result
	 * therefore means either no matching row or a row whose JSON is null.
	 */
	@Override
	public String getTempletInfoJson(String tmpid) {

		Templet templetinfo = new Templet();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TempletBase.CONTENT_URI, null, "tmpid=?", new String[] { tmpid },
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				templetinfo = getTempletTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return templetinfo.getTmp_json();
	}

	/**
	 * Rewrites the three templet columns of every row with the templet's tmpid. Exceptions,
	 * including one from a null templet, reach the caller.
	 */
	@Override
	public void updateTempletInfo(Templet templet) {
		ContentValues cnt = null;
		cnt = putInfoToContentValues(templet, 3);
		mContext.getContentResolver().update(TempletBase.CONTENT_URI, cnt, 
				"tmpid=?", new String[] {templet.getTmpid()});

	}

	/**
	 * Deletes every templets row with this tmpid.
	 */
	@Override
	public void removeTempletInfo(String tmpid) {
		mContext.getContentResolver().delete(TempletBase.CONTENT_URI, 
				"tmpid=?", new String[] {tmpid});
	}

	// tmpdatas
	@Override
	public void saveTmpdatasInfo(TempletDatas tmpdatas) {
		// Inserts a templet-data row with menuid, data_uptime and data_json under code 4, and
		// ignores null input.
		ContentValues cnt = null;
		if (tmpdatas != null) {
			cnt = putInfoToContentValues(tmpdatas, 4);
			mContext.getContentResolver().insert(TmpdatasBase.CONTENT_URI, cnt);
		}
	}

	/**
	 * Reads every templet-data row in _id order. Returns null when the table is empty.
	 */
	@Override
	public List<TempletDatas> getListtmpDatas() {

		List<TempletDatas> listTmpDatas = new ArrayList<TempletDatas>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TmpdatasBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					TempletDatas item = getTmpDataTableInfo(cursor);
					listTmpDatas.add(item);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listTmpDatas;
	}

	/**
	 * Returns the first templet-data row by _id whose data_uptime matches the argument, or null.
	 */
	@Override
	public TempletDatas getTmpdatasInfoByTime(String data_uptime) {

		TempletDatas templetdatasinfo = new TempletDatas();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TmpdatasBase.CONTENT_URI, null, "data_uptime=?", new String[] {data_uptime},
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				templetdatasinfo = getTmpDataTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return templetdatasinfo;
	}

	/**
	 * Keyed on menuid, the same column that updateTmpdatasInfo and removeTmpdatasInfo match on.
	 * The first row by _id wins when several share it.
	 */
	@Override
	public TempletDatas getTmpdatasInfoById(String menuid) {

		TempletDatas templetdatasinfo = new TempletDatas();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TmpdatasBase.CONTENT_URI, null, "menuid=?", new String[] {menuid},
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				templetdatasinfo = getTmpDataTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return templetdatasinfo;
	}

	/**
	 * Returns only the data_json of the first menuid match. A null result covers both no matching
	 * row and a stored null JSON.
	 */
	@Override
	public String getTmpdatasInfoJson(String menuid) {

		TempletDatas templetdatasinfo = new TempletDatas();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(TmpdatasBase.CONTENT_URI, null, "menuid=?", new String[] {menuid},
					"_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				templetdatasinfo = getTmpDataTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return templetdatasinfo.getData_json();
	}

	/**
	 * Rewrites the three columns of every templet-data row with this menuid.
	 */
	@Override
	public void updateTmpdatasInfo(TempletDatas tmpdatas) {
		ContentValues cnt = null;
		cnt = putInfoToContentValues(tmpdatas, 4);
		mContext.getContentResolver().update(TmpdatasBase.CONTENT_URI, cnt, 
				"menuid=?", new String[] {tmpdatas.getMenuid()});

	}

	/**
	 * Deletes every templet-data row with this menuid.
	 */
	@Override
	public void removeTmpdatasInfo(String menuid) {
		mContext.getContentResolver().delete(TmpdatasBase.CONTENT_URI, 
				"menuid=?", new String[] {menuid});
	}

	// reportdatas
	@Override
	public void saveReportdatasInfo(ReportInfo reportdata) {
		// Inserts a report row with type, package name, appid and success flag under code 5, and
		// ignores null input.
		ContentValues cnt = null;
		if (reportdata != null) {
			cnt = putInfoToContentValues(reportdata, 5);
			mContext.getContentResolver().insert(ReportdataBase.CONTENT_URI, cnt);
		}
	}

	/**
	 * Reads every report row in _id order. Returns null when the table is empty.
	 */
	@Override
	public List<ReportInfo> getListReportdatas() {

		List<ReportInfo> listReportdatas = new ArrayList<ReportInfo>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ReportdataBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					ReportInfo item = getReportDatasTableInfo(cursor);
					listReportdatas.add(item);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listReportdatas;
	}

	/**
	 * Returns the first report row by _id with this appid, or null for no cursor, no row or an
	 * exception.
	 */
	@Override
	public ReportInfo getReportdatasById(String appid) {

		ReportInfo reportInfo = new ReportInfo();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ReportdataBase.CONTENT_URI, null, "appid=?", new String[] {appid},
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				reportInfo = getReportDatasTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return reportInfo;
	}

	/**
	 * Returns the first report row by _id with this package name, with the same null rules.
	 */
	@Override
	public ReportInfo getReportdatasInfoByPackageName(String pac) {

		ReportInfo reportInfo = new ReportInfo();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(ReportdataBase.CONTENT_URI, null, "apkpkgname=?", new String[] {pac},
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				reportInfo = getReportDatasTableInfo(cursor);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return reportInfo;
	}

	/**
	 * Rewrites the four report columns of every row with this appid. Uncaught exceptions reach the
	 * caller.
	 */
	@Override
	public void updatetReportdatas(ReportInfo reportdata) {
		ContentValues cnt = null;
		cnt = putInfoToContentValues(reportdata, 5);
		mContext.getContentResolver().update(ReportdataBase.CONTENT_URI, cnt, 
				"appid=?", new String[] {reportdata.getAppid()});

	}

	/**
	 * Deletes every report row with this appid.
	 */
	@Override
	public void removeReportdatas(String appid) {
		mContext.getContentResolver().delete(ReportdataBase.CONTENT_URI, 
				"appid=?", new String[] {appid});
	}

	/**
	 * Deletes every report row with this package name.
	 */
	@Override
	public void removeReportdatasByPackageName(String pac) {
		mContext.getContentResolver().delete(ReportdataBase.CONTENT_URI, 
				"apkpkgname=?", new String[] {pac});
	}

	// upgradeapps

	@Override
	public void saveUpgradeAppsInfo(App app) {
		// Inserts an upgrade-apps row under code 6, and ignores null input. Code 6 stores fifteen
		// columns: the same fourteen as downloads plus versionlog, with the upgrade type rather
		// than the download type written to the type column.
		ContentValues cnt = null;
		if (app != null) {
			cnt = putInfoToContentValues(app, 6);
			mContext.getContentResolver().insert(UpgradeAppsBase.CONTENT_URI, cnt);
		}
	}

	/**
	 * Reads all upgrade rows in _id order with code 6. Each App has upgradetype set from the type
	 * column and downloadtype left as a new App has it. Returns null when the table is empty.
	 */
	@Override
	public List<App> getListUpgradeApps() {

		List<App> listUpgradeApps = new ArrayList<App>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(UpgradeAppsBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App app_item = getAppDataFromTable(cursor, 6);
					listUpgradeApps.add(app_item);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listUpgradeApps;
	}

	/**
	 * Filters while iterating instead of after, keeping rows that pass both tests. It returns null
	 * when the table is empty or nothing matches. equals is called on the stored package name, so
	 * a row with a null apkpkgname throws, and the catch then returns null for the whole list.
	 */
	@Override
	public List<App> getVisibleListUpgradeApps() {
		List<App> listVisibleUpgradeApps = new ArrayList<App>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(UpgradeAppsBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 6);
					// upgrade type 100 marks a visible upgrade; the store itself is left out
					if (appItemInfo.getUpgradetype().intValue() == 100
							&& !appItemInfo.getApkpkgname().equals("com.lorvirel.appstore"))
						listVisibleUpgradeApps.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (listVisibleUpgradeApps.size() > 0) {
			return listVisibleUpgradeApps;
		}

		return null;
	}

	/**
	 * Keeps upgrade rows whose type is not 100. Unlike the visible list, it does not exclude the
	 * com.lorvirel.appstore package. A row for that package with any other type appears here, and
	 * one with type 100 appears in neither list.
	 */
	@Override
	public List<App> getInVisibleListUpgradeApps() {
		List<App> listVisibleUpgradeApps = new ArrayList<App>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(UpgradeAppsBase.CONTENT_URI, null, null, null, "_id ASC");
			if (cursor == null) {
				return null;
			}

			if (cursor.getCount() <= 0) {
				return null;
			}

			if (cursor.moveToFirst()) {
				do {
					App appItemInfo = getAppDataFromTable(cursor, 6);
					if (appItemInfo.getUpgradetype().intValue() != 100)
						listVisibleUpgradeApps.add(appItemInfo);
				} while (cursor.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (listVisibleUpgradeApps.size() > 0) {
			return listVisibleUpgradeApps;
		}

		return null;
	}

	/**
	 * Returns the first upgrade row by _id with this appid, or null for no cursor, no row or an
	 * exception.
	 */
	@Override
	public App getUpgradeAppsById(String appid) {

		App app_item = new App();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(UpgradeAppsBase.CONTENT_URI, null, "appid=?", new String[] {appid},
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				app_item = getAppDataFromTable(cursor, 6);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return app_item;
	}

	/**
	 * Returns the first upgrade row by _id with this package name, with the same null rules.
	 */
	@Override
	public App getUpgradeAppsInfoByPackageName(String pac) {

		App app_item = new App();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(UpgradeAppsBase.CONTENT_URI, null, "apkpkgname=?", new String[] {pac},
					"_id ASC");
			if (cursor == null) {
				return null;
			}
			if (cursor.moveToFirst()) {
				app_item = getAppDataFromTable(cursor, 6);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return app_item;
	}

	/**
	 * Rewrites every code-6 column of the upgrade rows with the App's appid. Only the resolver
	 * call is inside the try, so a null App throws to the caller.
	 */
	@Override
	public void updateUpgradeApps(App app) {
		ContentValues cnt = null;
		cnt = putInfoToContentValues(app, 6);
		
		try {
			mContext.getContentResolver().update(UpgradeAppsBase.CONTENT_URI, cnt, 
					"appid=?", new String[] {app.getAppid()});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes every upgrade row with this appid.
	 */
	@Override
	public void removeUpgradeApps(String appid) {
		mContext.getContentResolver().delete(UpgradeAppsBase.CONTENT_URI, 
				"appid=?", new String[] {appid});
	}

	/**
	 * Deletes every upgrade row with this package name.
	 */
	@Override
	public void removeUpgradeAppsByPackageName(String pac) {
		mContext.getContentResolver().delete(UpgradeAppsBase.CONTENT_URI, 
				"apkpkgname=?", new String[] {pac});
	}

	/**
	 * Passes no selection and no arguments, which asks the provider to delete every upgrade row.
	 */
	@Override
	public void removeallUpgradeApps() {
		mContext.getContentResolver().delete(UpgradeAppsBase.CONTENT_URI, null, null);

	}

	/**
	 * Read, modify and write by package name: sets downloadsize, then updateUpgradeApps writes all
	 * code-6 columns back, matched on the App's appid. A true result means the lookup returned an
	 * App, not that a row changed.
	 */
	@Override
	public boolean updateUpgradeAppsDownloadsizebyPac(String pac, int downloadsize) {
		boolean result = false;
		App tempAppItem = getUpgradeAppsInfoByPackageName(pac);
		if (tempAppItem != null) {
			tempAppItem.setDownloadSized(downloadsize);
			updateUpgradeApps(tempAppItem);
			result = true;
		}

		return result;
	}

	/**
	 * Same read, modify and write, keyed on appid for both the read and the update.
	 */
	@Override
	public boolean updateUpgradeAppsDownloadsizebyAppid(String appid, int downloadsize) {
		boolean result = false;
		App tempAppItem = getUpgradeAppsById(appid);
		if (tempAppItem != null) {
			tempAppItem.setDownloadSized(downloadsize);
			updateUpgradeApps(tempAppItem);
			result = true;
		}

		return result;
	}

	/**
	 * Maps the cursor's current row into a new App for table code 0, 1 or 6; any other code
	 * returns an App with nothing set. Columns are looked up by name, so the cursor must carry
	 * every column the chosen case reads. The case must also match the code that
	 * putInfoToContentValues used when the row was written.
	 */
	private App getAppDataFromTable(Cursor cursor, int whichtable) {
		App appItemInfo = new App();
		switch (whichtable) {
		case 0: // downloads

			appItemInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			appItemInfo.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
			appItemInfo.setApkpkgname(cursor.getString(cursor.getColumnIndex("apkpkgname")));
			appItemInfo.setApkvername(cursor.getString(cursor.getColumnIndex("apkvername")));
			appItemInfo.setApkvercode(cursor.getString(cursor.getColumnIndex("apkvercode")));
			appItemInfo.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			appItemInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			appItemInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			appItemInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			appItemInfo.setFileurl(cursor.getString(cursor.getColumnIndex("fileurl")));
			// The servertime column feeds the App's install time, mirroring
			// putInfoToContentValues, which stores getInstalltime under servertime.
			appItemInfo.setInstalltime(cursor.getString(cursor.getColumnIndex("servertime")));
			appItemInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
			// Code 0 reads the shared type column as the download type, while code 6 reads the
			// same column name as the upgrade type.
			appItemInfo.setDownloadtype(cursor.getInt(cursor.getColumnIndex("type")));
			appItemInfo.setDownloadSized(cursor.getInt(cursor.getColumnIndex("downloadsize")));

			break;
		// Code 1 reads ten columns. File URL, state, both types and download size stay as a new
		// App has them.
		case 1: // installed apps
			appItemInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			appItemInfo.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
			appItemInfo.setApkpkgname(cursor.getString(cursor.getColumnIndex("apkpkgname")));
			appItemInfo.setApkvername(cursor.getString(cursor.getColumnIndex("apkvername")));
			appItemInfo.setApkvercode(cursor.getString(cursor.getColumnIndex("apkvercode")));
			appItemInfo.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			appItemInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			appItemInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			appItemInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			appItemInfo.setInstalltime(cursor.getString(cursor.getColumnIndex("servertime")));

			break;
		case 6: // upgrade apps

			appItemInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			appItemInfo.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
			appItemInfo.setApkpkgname(cursor.getString(cursor.getColumnIndex("apkpkgname")));
			appItemInfo.setApkvername(cursor.getString(cursor.getColumnIndex("apkvername")));
			appItemInfo.setApkvercode(cursor.getString(cursor.getColumnIndex("apkvercode")));
			appItemInfo.setCategory(cursor.getString(cursor.getColumnIndex("category")));
			appItemInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			appItemInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			appItemInfo.setSize(cursor.getInt(cursor.getColumnIndex("size")));
			appItemInfo.setFileurl(cursor.getString(cursor.getColumnIndex("fileurl")));
			appItemInfo.setUpgradetype(cursor.getInt(cursor.getColumnIndex("type")));
			appItemInfo.setInstalltime(cursor.getString(cursor.getColumnIndex("servertime")));
			appItemInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
			appItemInfo.setDownloadSized(cursor.getInt(cursor.getColumnIndex("downloadsize")));
			// versionlog is read only for code 6, matching the only writer that stores it.
			appItemInfo.setVersionlog(cursor.getString(cursor.getColumnIndex("versionlog")));

			break;
		}

		return appItemInfo;
	}

	/**
	 * Builds a GetMenuResponse from the current row's menu_uptime and menu_json, the two columns
	 * that code 2 writes.
	 */
	private GetMenuResponse getMenusTableInfo(Cursor cursor) {
		GetMenuResponse menusInfo = new GetMenuResponse();
		menusInfo.setMenu_uptime(cursor.getString(cursor.getColumnIndex("menu_uptime")));
		menusInfo.setJsonStr(cursor.getString(cursor.getColumnIndex("menu_json")));
		return menusInfo;
	}

	/**
	 * Reads the three templet columns that code 3 writes.
	 */
	private Templet getTempletTableInfo(Cursor cursor) {
		Templet templetInfo = new Templet();
		templetInfo.setTmpid(cursor.getString(cursor.getColumnIndex("tmpid")));
		templetInfo.setTmp_uptime(cursor.getString(cursor.getColumnIndex("tmp_uptime")));
		templetInfo.setTmp_json(cursor.getString(cursor.getColumnIndex("tmp_json")));
		return templetInfo;
	}

	/**
	 * Reads the three templet-data columns that code 4 writes.
	 */
	private TempletDatas getTmpDataTableInfo(Cursor cursor) {
		TempletDatas templetdataInfo = new TempletDatas();
		templetdataInfo.setMenuid(cursor.getString(cursor.getColumnIndex("menuid")));
		templetdataInfo.setData_uptime(cursor.getString(cursor.getColumnIndex("data_uptime")));
		templetdataInfo.setData_json(cursor.getString(cursor.getColumnIndex("data_json")));
		return templetdataInfo;
	}

	/**
	 * Reads the four report columns that code 5 writes, taking type and issuccess as ints.
	 */
	private ReportInfo getReportDatasTableInfo(Cursor cursor) {
		ReportInfo reportdatasInfo = new ReportInfo();
		reportdatasInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
		reportdatasInfo.setApkpkgname(cursor.getString(cursor.getColumnIndex("apkpkgname")));
		reportdatasInfo.setAppid(cursor.getString(cursor.getColumnIndex("appid")));
		reportdatasInfo.setIssuccess(cursor.getInt(cursor.getColumnIndex("issuccess")));
		return reportdatasInfo;
	}

	/**
	 * Turns an entity into ContentValues keyed by the column names for the given table code; an
	 * unknown code yields empty ContentValues. The object must be the type that the code casts to,
	 * or a ClassCastException follows. A null object passes the cast and then throws on the first
	 * getter.
	 */
	private ContentValues putInfoToContentValues(Object object, int whichtable) {
		ContentValues content = new ContentValues();
		switch (whichtable) {
		case 0: // downloads
			App itemA = (App) object;
			content.put("title", itemA.getTitle());
			content.put("appid", itemA.getAppid());
			content.put("apkpkgname", itemA.getApkpkgname());
			content.put("apkvername", itemA.getApkvername());
			content.put("apkvercode", itemA.getApkvercode());
			content.put("category", itemA.getCategory());
			content.put("icon", itemA.getIcon());
			content.put("level", itemA.getLevel());
			content.put("size", itemA.getSize());
			content.put("fileurl", itemA.getFileurl());
			content.put("servertime", itemA.getInstalltime());
			content.put("state", itemA.getState());
			// Downloads store getDownloadtype under type, the value listVisibleDownloadAppInfo and
			// listInVisibleDownloadAppInfo compare with 80.
			content.put("type", itemA.getDownloadtype());
			content.put("downloadsize", itemA.getDownloadSized());
			break;
		case 1: // installed apps
			App itemB = (App) object;
			content.put("title", itemB.getTitle());
			content.put("appid", itemB.getAppid());
			content.put("apkpkgname", itemB.getApkpkgname());
			content.put("apkvername", itemB.getApkvername());
			content.put("apkvercode", itemB.getApkvercode());
			content.put("category", itemB.getCategory());
			content.put("icon", itemB.getIcon());
			content.put("level", itemB.getLevel());
			content.put("size", itemB.getSize());
			content.put("servertime", itemB.getInstalltime());
			break;
		case 2: // menus
			GetMenuResponse itemC = (GetMenuResponse) object;
			content.put("menu_uptime", itemC.getMenu_uptime());
			content.put("menu_json", itemC.getJsonStr());
			break;
		case 3: // templets
			Templet itemD = (Templet) object;
			content.put("tmpid", itemD.getTmpid());
			content.put("tmp_uptime", itemD.getTmp_uptime());
			content.put("tmp_json", itemD.getTmp_json());
			break;
		case 4: // tmpdatas
			TempletDatas itemE = (TempletDatas) object;
			content.put("menuid", itemE.getMenuid());
			content.put("data_uptime", itemE.getData_uptime());
			content.put("data_json", itemE.getData_json());
			break;
		case 5: // reportdatas
			ReportInfo itemF = (ReportInfo) object;
			content.put("type", itemF.getType());
			content.put("apkpkgname", itemF.getApkpkgname());
			content.put("appid", itemF.getAppid());
			content.put("issuccess", itemF.getIssuccess());
			break;
		case 6: // upgrade apps

			App itemG = (App) object;
			content.put("title", itemG.getTitle());
			content.put("appid", itemG.getAppid());
			content.put("apkpkgname", itemG.getApkpkgname());
			content.put("apkvername", itemG.getApkvername());
			content.put("apkvercode", itemG.getApkvercode());
			content.put("category", itemG.getCategory());
			content.put("icon", itemG.getIcon());
			content.put("level", itemG.getLevel());
			content.put("size", itemG.getSize());
			content.put("fileurl", itemG.getFileurl());
			// Upgrades store getUpgradetype under the same column name, which the visible and
			// invisible upgrade lists compare with 100.
			content.put("type", itemG.getUpgradetype());
			content.put("servertime", itemG.getInstalltime());
			content.put("state", itemG.getState());
			content.put("downloadsize", itemG.getDownloadSized());
			content.put("versionlog", itemG.getVersionlog());
			break;

		}
		return content;
	}

}
