/*
 * Persists app-store records through the Android ContentResolver and reads them back as App and
 * AppClass entities, across six content URIs: categories, downloads, installed apps, favorites,
 * temporary download rows and control rows. Each save or update path turns an entity into
 * ContentValues with a private put helper, and each read path walks a Cursor and copies columns
 * back with a matching mapper, so the column names written by a put helper must agree with those
 * its mapper reads. Every call goes through the resolver of one shared Context, which is set at
 * construction and replaced by getInstance. Download and control rows share one put helper and one
 * cursor mapper, so both tables are expected to carry the same columns.
 */
package com.lorvirel.appstore.manage.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lorvirel.appstore.db.AppClassBase;
import com.lorvirel.appstore.db.AppDLoadTempBase;
import com.lorvirel.appstore.db.AppControlBase;
import com.lorvirel.appstore.db.AppDownloadBase;
import com.lorvirel.appstore.db.AppFavoriteBase;
import com.lorvirel.appstore.db.AppItemBase;
import com.lorvirel.appstore.entity.App;
import com.lorvirel.appstore.entity.AppClass;
import com.lorvirel.appstore.manage.AppInfoManage;
import com.lorvirel.appstore.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no cached data: every read runs a fresh query, so results reflect the provider at the
 * moment of the call.
 */
public class AppInfoManageImpl implements AppInfoManage {
	/**
	 * Context whose getContentResolver() serves every operation; getInstance reassigns it, so the
	 * latest caller's context is used for all later calls on the shared instance.
	 */
	private Context mContext;
	/**
	 * Simple class name used as the log tag in listDownloadAppInfo; the other log lines pass the
	 * class name as a literal string instead.
	 */
	private final static String TAG = AppInfoManageImpl.class.getSimpleName();
	/**
	 * Shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static AppInfoManageImpl mInstance = null;
	
	
	/**
	 * The constructor is public, so callers can also create instances separate from the one
	 * getInstance shares, each keeping its own context.
	 */
	public AppInfoManageImpl(Context context){
		mContext = context;
	}
	/**
	 * Creates the shared instance on the first call. On later calls the passed context replaces
	 * the stored one rather than being ignored, so a call from a second activity points all
	 * further resolver work at that activity's context.
	 */
	public static AppInfoManageImpl getInstance(Context context){
		if(mInstance ==null)mInstance = new AppInfoManageImpl(context);
		else mInstance.mContext = context;
		
		return mInstance;
	}
	
	
	
	
	/**
	 * Replaces the whole category table: it deletes all rows, then inserts one row per list entry
	 * in list order. An empty list leaves the table empty, and every entry, duplicates included,
	 * gets its own insert. A null list throws NullPointerException in the loop after the delete
	 * has already run.
	 */
	@Override
	public void saveAppClassInfo(List<AppClass> appclsList) {

		// The delete must come before the inserts so the stored categories match the given list
		// exactly instead of accumulating across calls.
		mContext.getContentResolver().delete(AppClassBase.CONTENT_URI, null, null);

		for (AppClass appClassLocal : appclsList) {
			ContentValues cv = putAppClassInfo(appClassLocal);
			mContext.getContentResolver().insert(AppClassBase.CONTENT_URI, cv);
			
			// Logs once per inserted category, so a list of 20 entries writes 20 log lines.
			LogUtil.i("AppInfoManageImpl", "appClassLocal save ......................");
		}
	}
	
	/**
	 * Maps an AppClass to the four category columns; the entity's icon goes into the "iconurl"
	 * column, which listSysAppClass reads back into setIcon.
	 */
	private ContentValues putAppClassInfo(AppClass appClassLocal){
		
		ContentValues values = new ContentValues();
		
		values.put("classid", appClassLocal.getClassid());		
		values.put("title", appClassLocal.getTitle());
		values.put("iconurl", appClassLocal.getIcon());
		values.put("description", appClassLocal.getDescription());
		
		
		return values;
	}
	
	
	
	/**
	 * Inserts one download row built by putAppDownload. It does not check for an existing row with
	 * the same appid, so two calls for one app issue two inserts; updateAppDownload is the path
	 * for an existing record.
	 */
	@Override
	public void saveAppDownload(App item) {
		
		ContentValues cv = putAppDownload(item);
		mContext.getContentResolver().insert(AppDownloadBase.CONTENT_URI, cv);
		LogUtil.i("AppInfoManageImpl", "AppDownload save ......................");
		
	}
	

	/**
	 * Builds the full download-table row, and the same ContentValues feed both the download and
	 * control tables for insert and update. Unlike putappLocal it writes "downloadsize" and omits
	 * "isupdate". The key names must match those read in getAppDownload(Cursor).
	 */
	private ContentValues putAppDownload(App item){
		
		
		ContentValues values = new ContentValues();
		
		values.put("appid", item.getAppid());		
		values.put("title", item.getTitle());
		values.put("category", item.getCategory());
		values.put("onlinetime", item.getOnlinetime());
		values.put("apptype", item.getApptype());
		values.put("apkvercode", item.getApkvercode());
		values.put("developername", item.getDevelopername());
		values.put("md5", item.getMd5());
		values.put("midicon", item.getMidicon());
		values.put("description", item.getDescription());
		values.put("versionlog", item.getVersionlog());
		values.put("icon", item.getIcon());
		values.put("level", item.getLevel());
		values.put("remarklevel", item.getRemarkLevel());
		values.put("paystatus", item.getPaystatus());
		values.put("chargetype", item.getChargetype());
		values.put("apkpkgname", item.getApkpkgname());
		values.put("version", item.getVer());
		values.put("versionid", item.getVerid());
		values.put("size", item.getSize());
		values.put("downloadsize", item.getDownloadSize());
		values.put("downloadType", item.getDownloadType());
		values.put("fileurl", item.getFileurl());
		values.put("downloadcount", item.getDownloadcount());
		values.put("attribute", item.getAttribute());
		// The double charge is stored in its String form, e.g. 1.5 becomes "1.5" and 0.0 becomes
		// "0.0". Readers convert it back with Double.valueOf, so this column must hold text that
		// parses as a number.
		values.put("charge", String.valueOf(item.getCharge()));
		values.put("operatetype", item.getOperatetype());
		values.put("apkvername", item.getApkvername());
		values.put("pic1", item.getAppPic1());
		values.put("pic2", item.getAppPic2());
		values.put("pic3", item.getAppPic3());
		values.put("pic4", item.getAppPic4());
		values.put("pic5", item.getAppPic5());
		values.put("state", item.getAppstatus());
		values.put("searchcount", item.getSearchcount());
		values.put("upgradetype", item.getUpgradetype());
        values.put("resratio",item.getResolution());
        values.put("paytime", item.getPaytime());
        
        
		return values;
	}
	

	
	
	
	
	/**
	 * Inserts one installed-app row through putappLocal without checking for an existing appid;
	 * updateInstalledAppInfo rewrites an existing row.
	 */
	@Override
	public void saveInstalleAppInfo(App appItem) {
		
		ContentValues cv = putappLocal(appItem);
		mContext.getContentResolver().insert(AppItemBase.CONTENT_URI, cv);
		LogUtil.i("AppInfoManageImpl", "AppInfo save ......................");
		
	}
	
	/**
	 * Builds the installed-app row. Compared with putAppDownload it adds "isupdate", which
	 * getInstallUpdateAppInfo filters on and getInstalleAppInfoMap reports, and it leaves out
	 * "downloadsize". "attribute" is put twice with the same value, and the second put replaces
	 * the first key.
	 */
	private ContentValues putappLocal(App item){
		
		ContentValues values = new ContentValues();
		
		values.put("appid", item.getAppid());		
		values.put("title", item.getTitle());
		values.put("category", item.getCategory());
		values.put("onlinetime", item.getOnlinetime());
		values.put("apptype", item.getApptype());
		values.put("apkvercode", item.getApkvercode());
		values.put("attribute", item.getAttribute());
		values.put("developername", item.getDevelopername());
		values.put("md5", item.getMd5());
		values.put("midicon", item.getMidicon());
		values.put("description", item.getDescription());
		values.put("versionlog", item.getVersionlog());
		values.put("icon", item.getIcon());
		values.put("level", item.getLevel());
		values.put("remarklevel", item.getRemarkLevel());
		values.put("paystatus", item.getPaystatus());
		values.put("chargetype", item.getChargetype());
		values.put("apkpkgname", item.getApkpkgname());
		values.put("version", item.getVer());
		values.put("versionid", item.getVerid());
		values.put("size", item.getSize());
		values.put("downloadcount", item.getDownloadcount());
		values.put("attribute", item.getAttribute());
		values.put("charge", String.valueOf(item.getCharge()));
		values.put("operatetype", item.getOperatetype());
		values.put("apkvername", item.getApkvername());
		values.put("pic1", item.getAppPic1());
		values.put("pic2", item.getAppPic2());
		values.put("pic3", item.getAppPic3());
		values.put("pic4", item.getAppPic4());
		values.put("pic5", item.getAppPic5());
		values.put("state", item.getAppstatus());
		values.put("searchcount", item.getSearchcount());
		values.put("upgradetype", item.getUpgradetype());
        values.put("resratio",item.getResolution());
        values.put("downloadType", item.getDownloadType());
        // isupdate is stored as an int and read back by both installed-table mappers; the value 1
        // is the one getInstallUpdateAppInfo selects.
        values.put("isupdate", item.getIsUpdate());
		values.put("paytime", item.getPaytime());
        values.put("fileurl", item.getFileurl());
		return values;
	}
	
	/**
	 * Inserts one favorite row. The favorite table uses its own smaller column set, with
	 * "downloadcnt" and "apksize" in place of the download table's "downloadcount" and "size".
	 */
	@Override
	public void saveFavoriteAppInfo(App appItem) {
		ContentValues cv = putAppFavoriteInfo(appItem);
		mContext.getContentResolver().insert(AppFavoriteBase.CONTENT_URI, cv);
		LogUtil.i("AppInfoManageImpl", "AppInfo save ......................");
		
	}
	
	
	/**
	 * Maps only sixteen fields. The names must match both listFavoriteAppInfo and
	 * getAppFromFavorite, which read the same columns back.
	 */
	private ContentValues putAppFavoriteInfo(App appLocal){
		
		ContentValues values = new ContentValues();
		
		values.put("appid", appLocal.getAppid());		
		values.put("title", appLocal.getTitle());
		values.put("apptype", appLocal.getApptype());
		values.put("category", appLocal.getCategory());
		values.put("downloadcnt", appLocal.getDownloadcount());
		values.put("icon", appLocal.getIcon());
		values.put("level", appLocal.getLevel());
		values.put("remarklevel", appLocal.getRemarkLevel());
		values.put("paystatus", appLocal.getPaystatus());
		values.put("chargetype", appLocal.getChargetype());
		values.put("version", appLocal.getVer());
		values.put("apksize", appLocal.getSize());
		values.put("fileurl", appLocal.getFileurl());
		// collecttime is written from the entity as given; nothing here stamps the current time.
		values.put("collecttime", appLocal.getCollecttime());
		values.put("charge", String.valueOf(appLocal.getCharge()));
		values.put("apkpkgname",appLocal.getApkpkgname());
		
		return values;
	}

	/**
	 * Inserts one row into the temporary download table, which holds only a few fields.
	 * updateAppDLoadTemp rewrites that row and removeAppDLoadTemp drops it.
	 */
	@Override
	public void saveAppDLoadTemp(App appLocal) {
		ContentValues cv = putAppDLoadTemp(appLocal);
		mContext.getContentResolver().insert(AppDLoadTempBase.CONTENT_URI, cv);
		LogUtil.i("AppInfoManageImpl", "AppDLoadTempBase save ......................");
		
	}
	
	/**
	 * Writes six columns: appid, title, total size, downloaded size, file URL and version name.
	 * listAppDLoadTemp reads exactly these back.
	 */
	private ContentValues putAppDLoadTemp(App item){
		
		
		ContentValues values = new ContentValues();
		
		values.put("appid", item.getAppid());		
		values.put("title", item.getTitle());
		values.put("size", item.getSize());
		values.put("downloadsize", item.getDownloadSize());
		values.put("fileurl", item.getFileurl());
		values.put("apkvername", item.getApkvername());
		
        
        
		return values;
	}
	
	/**
	 * Lists every installed-app row in _id order by calling the shared reader with no selection.
	 */
	@Override
	public List<App> listInstalleAppInfo() {
		
		return getAppInfoInstalleList(null,null);
	}
	
	/**
	 * Reads every download row in _id ascending order and maps each one with getAppDownload. A
	 * null cursor or an empty table yields an empty list, never null.
	 */
	@Override
	public List<App> listDownloadAppInfo() {

		List<App> appList = new ArrayList<App>();
		Cursor cur = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null, null, null, "_id ASC");
		if(cur != null){
			// Both getCount() > 0 and moveToFirst() must pass before the do-while reads the first
			// row; an empty cursor skips straight to close.
			if(cur.getCount() > 0 && cur.moveToFirst()){
				do{
					App item = getAppDownload(cur);
					appList.add(item);
				}while(cur.moveToNext());
			}
			// Logs the number of rows read, including when it is zero.
			LogUtil.e(TAG, "数据库的查询数据是 -----------" + appList.size());
			cur.close();
		}		
		return appList;
	}
	
	
	/**
	 * Copies the download columns of the cursor's current row into a new App. It neither moves nor
	 * closes the cursor, so callers position the cursor first and close it afterwards. It also
	 * maps control-table rows, which are written with the same putAppDownload mapping.
	 */
	private App getAppDownload(Cursor cur){
		
		App appItemInfo = new App();
		appItemInfo.setAppid(cur.getString(cur.getColumnIndex("appid")));
		appItemInfo.setTitle(cur.getString(cur.getColumnIndex("title")));
		appItemInfo.setCategory(cur.getString(cur.getColumnIndex("category")));
		appItemInfo.setOnlinetime(cur.getString(cur.getColumnIndex("onlinetime")));
		appItemInfo.setApptype(cur.getString(cur.getColumnIndex("apptype")));
		appItemInfo.setApkvercode(cur.getString(cur.getColumnIndex("apkvercode")));
		appItemInfo.setAttribute(cur.getString(cur.getColumnIndex("attribute")));
		appItemInfo.setDevelopername(cur.getString(cur.getColumnIndex("developername")));
		appItemInfo.setMd5(cur.getString(cur.getColumnIndex("md5")));
		appItemInfo.setMidicon(cur.getString(cur.getColumnIndex("midicon")));
		appItemInfo.setDescription(cur.getString(cur.getColumnIndex("description")));
		appItemInfo.setVersionlog(cur.getString(cur.getColumnIndex("versionlog")));
		appItemInfo.setIcon(cur.getString(cur.getColumnIndex("icon")));
		appItemInfo.setLevel(cur.getInt(cur.getColumnIndex("level")));
		appItemInfo.setRemarkLevel(cur.getInt(cur.getColumnIndex("remarklevel")));
		appItemInfo.setPaystatus(cur.getInt(cur.getColumnIndex("paystatus")));
		appItemInfo.setChargetype(cur.getString(cur.getColumnIndex("chargetype")));
		appItemInfo.setApkpkgname(cur.getString(cur.getColumnIndex("apkpkgname")));
		appItemInfo.setVer(cur.getString(cur.getColumnIndex("version")));
		appItemInfo.setVerid(cur.getInt(cur.getColumnIndex("versionid")));
		appItemInfo.setSize(cur.getInt(cur.getColumnIndex("size")));
		appItemInfo.setDownloadSize(cur.getInt(cur.getColumnIndex("downloadsize")));
		appItemInfo.setFileurl(cur.getString(cur.getColumnIndex("fileurl")));
		appItemInfo.setDownloadcount(cur.getInt(cur.getColumnIndex("downloadcount")));
		appItemInfo.setAttribute(cur.getString(cur.getColumnIndex("attribute")));
		// charge comes back from its text form, e.g. "2.0" to 2.0. A null value in this column
		// makes Double.valueOf throw, because it cannot parse null.
		appItemInfo.setCharge(Double.valueOf(cur.getString(cur.getColumnIndex("charge"))));
		appItemInfo.setOperatetype(cur.getString(cur.getColumnIndex("operatetype")));
		// isupdate is not read for download rows, because putAppDownload never writes that column.
		appItemInfo.setDownloadType(cur.getInt(cur.getColumnIndex("downloadType")));
		appItemInfo.setApkvername(cur.getString(cur.getColumnIndex("apkvername")));
		appItemInfo.setSearchcount(cur.getInt(cur.getColumnIndex("searchcount")));
		appItemInfo.setAppPic1(cur.getString(cur.getColumnIndex("pic1")));
		appItemInfo.setAppPic2(cur.getString(cur.getColumnIndex("pic2")));
		appItemInfo.setAppPic3(cur.getString(cur.getColumnIndex("pic3")));
		appItemInfo.setAppPic4(cur.getString(cur.getColumnIndex("pic4")));
		appItemInfo.setAppPic5(cur.getString(cur.getColumnIndex("pic5")));
		appItemInfo.setAppstatus(cur.getInt(cur.getColumnIndex("state")));
		appItemInfo.setUpgradetype(cur.getInt(cur.getColumnIndex("upgradetype")));
		appItemInfo.setResolution(cur.getString(cur.getColumnIndex("resratio")));
		appItemInfo.setPaytime(cur.getString(cur.getColumnIndex("paytime")));
		appItemInfo.setFileurl(cur.getString(cur.getColumnIndex("fileurl")));
		
		return appItemInfo;		
	}
	
	/**
	 * 根据下载状态查询下载附加信息
	 */
	@Override
	public List<App> ListAppDownloadByState(int state) {

		// The state int is bound as text, e.g. 3 becomes "3", and matched against the "state"
		// column that putAppDownload fills from getAppstatus. Matching rows come back in _id
		// order, and no match gives an empty list.
		List<App> appList = new ArrayList<App>();
		
		Cursor cur = mContext.getContentResolver().query(AppDownloadBase.CONTENT_URI, null
				            , "state=?", new String[]{state+""}
				            , "_id ASC");
			
		if(cur != null){
			
			// When moveToFirst returns false the loop is skipped, so an empty result still reaches
			// close.
			if(cur.moveToFirst()){

				do{
							
					    App item = getAppDownload(cur);
						appList.add(item);
						
				}while(cur.moveToNext());
				
			}
			cur.close();
			
		}		
		
		return appList;
	}
	
	
	/**
	 * Reads all categories sorted by classid ascending, e.g. ids stored as 7, 2, 5 come back as 2,
	 * 5, 7. The result is always a new list, empty when the cursor is null or has no rows.
	 */
	@Override
	public List<AppClass> listSysAppClass() {
		List<AppClass> appClsList = new ArrayList<AppClass>();
		Cursor cur = mContext.getContentResolver().query(AppClassBase.CONTENT_URI, null, null, null, "classid ASC");
		if(cur != null){
			if(cur.moveToFirst()){
				do{
					AppClass item = new AppClass();
					item.setClassid(cur.getInt(cur.getColumnIndex("classid")));
					item.setTitle(cur.getString(cur.getColumnIndex("title")));
					// The "iconurl" column goes back into the icon field, mirroring
					// putAppClassInfo.
					item.setIcon(cur.getString(cur.getColumnIndex("iconurl")));
					item.setDescription(cur.getString(cur.getColumnIndex("description")));
					appClsList.add(item);
				}while(cur.moveToNext());
			}
			cur.close();
		}		
		return appClsList;
	}
	
	

	/**
	 * Lists all favorites in _id order, mapping inline the same sixteen columns as
	 * getAppFromFavorite. Keep both in step when the favorite columns change.
	 */
	@Override
	public List<App> listFavoriteAppInfo() {
		
		List<App> appList = new ArrayList<App>();
		
		Cursor cur = mContext.getContentResolver().query(
									AppFavoriteBase.CONTENT_URI, 
														null, 
														null,
														null,
														"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				
				do{									
                    App appF = new App();
					appF.setAppid(cur.getString(cur.getColumnIndex("appid")));
					appF.setVer(cur.getString(cur.getColumnIndex("version")));
					appF.setTitle(cur.getString(cur.getColumnIndex("title")));
					appF.setIcon(cur.getString(cur.getColumnIndex("icon")));
					// apksize is read with getLong, whereas the download and installed mappers
					// read size with getInt.
					appF.setSize(cur.getLong(cur.getColumnIndex("apksize")));
					appF.setLevel(cur.getInt(cur.getColumnIndex("level")));
					appF.setRemarkLevel(cur.getInt(cur.getColumnIndex("remarklevel")));
					appF.setPaystatus(cur.getInt(cur.getColumnIndex("paystatus")));
					appF.setChargetype(cur.getString(cur.getColumnIndex("chargetype")));
					appF.setApptype(cur.getString(cur.getColumnIndex("apptype")));
					appF.setCategory(cur.getString(cur.getColumnIndex("category")));
					appF.setCharge(Double.valueOf(cur.getString(cur.getColumnIndex("charge"))));
					appF.setFileurl(cur.getString(cur.getColumnIndex("fileurl")));
					// The favorite table's "downloadcnt" column fills the same downloadcount field
					// that the download table keeps under "downloadcount".
					appF.setDownloadcount(cur.getInt(cur.getColumnIndex("downloadcnt")));
					appF.setCollecttime(cur.getString(cur.getColumnIndex("collecttime")));
					appF.setApkpkgname(cur.getString(cur.getColumnIndex("apkpkgname")));
											
					appList.add(appF);					
									
				}while(cur.moveToNext());
			}			
			cur.close();
		}		
		
		return appList;		
	}

	/**
	 * Lists temporary download rows in _id order, filling only the six fields putAppDLoadTemp
	 * writes; every other App field keeps the value a new App starts with.
	 */
	@Override
	public List<App> listAppDLoadTemp() {
		
		List<App> appList = new ArrayList<App>();		
		Cursor cur = mContext.getContentResolver().query(
									AppDLoadTempBase.CONTENT_URI, 
														null, 
														null,
														null,
														"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				
				do{									
                    App appF = new App();					
					appF.setAppid(cur.getString(cur.getColumnIndex("appid")));					
					appF.setTitle(cur.getString(cur.getColumnIndex("title")));
					appF.setSize(cur.getInt(cur.getColumnIndex("size")));									
					appF.setFileurl(cur.getString(cur.getColumnIndex("fileurl")));
					appF.setApkvername(cur.getString(cur.getColumnIndex("apkvername")));
					appF.setDownloadSize(cur.getInt(cur.getColumnIndex("downloadsize")));																	
					appList.add(appF);																	
				}while(cur.moveToNext());
			}			
			cur.close();
		}		
		
		return appList;		
	}

	/**
	 * Returns the first favorite with this appid in _id order, or null when nothing matches or the
	 * query returns no cursor. Further rows with the same appid are ignored.
	 */
	@Override
	public App getFavoriteAppInfo(String appId) {
		
		App appF = null;
		
		Cursor cur = mContext.getContentResolver().query(
														AppFavoriteBase.CONTENT_URI, 
														null, 
														"appid=?",
														new String[]{appId},
														"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				
				appF = getAppFromFavorite(cur);
			}
			
			cur.close();
			
            		
		}
		
		return appF;
		
	}
	
	
	/**
	 * Maps the favorite row under the cursor without moving or closing it, so the caller closes
	 * it.
	 */
	private App getAppFromFavorite(Cursor cur){
		
		App appF = null;
		
		appF = new App();
		appF.setAppid(cur.getString(cur.getColumnIndex("appid")));
		appF.setVer(cur.getString(cur.getColumnIndex("version")));
		appF.setTitle(cur.getString(cur.getColumnIndex("title")));
		appF.setIcon(cur.getString(cur.getColumnIndex("icon")));
		appF.setSize(cur.getLong(cur.getColumnIndex("apksize")));
		appF.setLevel(cur.getInt(cur.getColumnIndex("level")));
		appF.setRemarkLevel(cur.getInt(cur.getColumnIndex("remarklevel")));
		appF.setPaystatus(cur.getInt(cur.getColumnIndex("paystatus")));
		appF.setChargetype(cur.getString(cur.getColumnIndex("chargetype")));
		appF.setApptype(cur.getString(cur.getColumnIndex("apptype")));
		appF.setCategory(cur.getString(cur.getColumnIndex("category")));
		appF.setCharge(Double.valueOf(cur.getString(cur.getColumnIndex("charge"))));
		appF.setFileurl(cur.getString(cur.getColumnIndex("fileurl")));
		appF.setDownloadcount(cur.getInt(cur.getColumnIndex("downloadcnt")));
		appF.setCollecttime(cur.getString(cur.getColumnIndex("collecttime")));
		appF.setApkpkgname(cur.getString(cur.getColumnIndex("apkpkgname")));
		
		
		return appF;
	}

	/**
	 * A null or empty package name returns null without querying. Otherwise the earliest matching
	 * download row by _id is mapped, and the cursor is closed on both the found and the not-found
	 * path.
	 */
	@Override
	public App getAppDownloadByPackageName(String pkgname) {
		App appItem = null;
		if(pkgname != null && !"".equalsIgnoreCase(pkgname)){
			Cursor cur = mContext.getContentResolver().query(
					AppDownloadBase.CONTENT_URI, 
										null, 
										"apkpkgname=?",
										new String[]{pkgname},
										"_id ASC");
			if(cur != null){
				if(cur.moveToFirst()){					
					appItem = getAppDownload(cur);
					cur.close();
				}else{
					cur.close();
				}
			}
		}
		return appItem;
		}

	/**
	 * Looks up a download row by appid and returns the earliest match by _id, or null; the Cursor
	 * overload does the mapping. Unlike the package-name lookup, appId goes to the query as given,
	 * with no null check.
	 */
	@Override
	public App getAppDownload(String appId) {
		
		App appItem = null;
			
		Cursor cur = mContext.getContentResolver().query(
														AppDownloadBase.CONTENT_URI, 
														null, 
														"appid=?",
														new String[]{appId},
														"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				
				appItem = getAppDownload(cur);
				
				cur.close();
			}else{
				cur.close();
			}
			
		}
		
		return appItem;
	}


	/**
	 * Looks up an installed-app row by appid and returns the earliest match by _id, or null when
	 * there is none.
	 */
	@Override
	public App getInstalleAppInfo(String appId) {
		
		App appItem = null;
			
		Cursor cur = mContext.getContentResolver().query(
														AppItemBase.CONTENT_URI, 
														null, 
														"appid=?",
														new String[]{appId},
														"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				
				appItem = getAppItemInfoFromInstalled(cur);
				
				cur.close();
			}else{
				cur.close();
			}
			
		}
		
		return appItem;
	}

	/**
	 * Maps the installed-app columns of the current row, including "isupdate", and then closes the
	 * cursor itself. That makes it suitable for single-row lookups only, since calling it inside a
	 * loop would end the loop's cursor; getAppInfoInstalleList maps its rows inline instead.
	 */
	private App getAppItemInfoFromInstalled(Cursor cur){
        App appItemInfo = new App();
		
		
		appItemInfo.setAppid(cur.getString(cur.getColumnIndex("appid")));
		appItemInfo.setTitle(cur.getString(cur.getColumnIndex("title")));
		appItemInfo.setCategory(cur.getString(cur.getColumnIndex("category")));
		appItemInfo.setOnlinetime(cur.getString(cur.getColumnIndex("onlinetime")));
		appItemInfo.setApptype(cur.getString(cur.getColumnIndex("apptype")));
		appItemInfo.setApkvercode(cur.getString(cur.getColumnIndex("apkvercode")));
		appItemInfo.setAttribute(cur.getString(cur.getColumnIndex("attribute")));
		appItemInfo.setDevelopername(cur.getString(cur.getColumnIndex("developername")));
		appItemInfo.setMd5(cur.getString(cur.getColumnIndex("md5")));
		appItemInfo.setMidicon(cur.getString(cur.getColumnIndex("midicon")));
		appItemInfo.setDescription(cur.getString(cur.getColumnIndex("description")));
		appItemInfo.setVersionlog(cur.getString(cur.getColumnIndex("versionlog")));
		appItemInfo.setIcon(cur.getString(cur.getColumnIndex("icon")));
		appItemInfo.setLevel(cur.getInt(cur.getColumnIndex("level")));
		appItemInfo.setRemarkLevel(cur.getInt(cur.getColumnIndex("remarklevel")));
		appItemInfo.setPaystatus(cur.getInt(cur.getColumnIndex("paystatus")));
		appItemInfo.setChargetype(cur.getString(cur.getColumnIndex("chargetype")));
		appItemInfo.setApkpkgname(cur.getString(cur.getColumnIndex("apkpkgname")));
		appItemInfo.setVer(cur.getString(cur.getColumnIndex("version")));
		appItemInfo.setVerid(cur.getInt(cur.getColumnIndex("versionid")));
		appItemInfo.setSize(cur.getInt(cur.getColumnIndex("size")));
		appItemInfo.setDownloadcount(cur.getInt(cur.getColumnIndex("downloadcount")));
		appItemInfo.setAttribute(cur.getString(cur.getColumnIndex("attribute")));
		appItemInfo.setCharge(Double.valueOf(cur.getString(cur.getColumnIndex("charge"))));
		appItemInfo.setOperatetype(cur.getString(cur.getColumnIndex("operatetype")));
		appItemInfo.setApkvername(cur.getString(cur.getColumnIndex("apkvername")));
		appItemInfo.setSearchcount(cur.getInt(cur.getColumnIndex("searchcount")));
		appItemInfo.setAppPic1(cur.getString(cur.getColumnIndex("pic1")));
		appItemInfo.setAppPic2(cur.getString(cur.getColumnIndex("pic2")));
		appItemInfo.setAppPic3(cur.getString(cur.getColumnIndex("pic3")));
		appItemInfo.setAppPic4(cur.getString(cur.getColumnIndex("pic4")));
		appItemInfo.setAppPic5(cur.getString(cur.getColumnIndex("pic5")));
		appItemInfo.setAppstatus(cur.getInt(cur.getColumnIndex("state")));
		appItemInfo.setUpgradetype(cur.getInt(cur.getColumnIndex("upgradetype")));
		appItemInfo.setResolution(cur.getString(cur.getColumnIndex("resratio")));
		appItemInfo.setDownloadType(cur.getInt(cur.getColumnIndex("downloadType")));
		appItemInfo.setIsUpdate(cur.getInt(cur.getColumnIndex("isupdate")));
		appItemInfo.setPaytime(cur.getString(cur.getColumnIndex("paytime")));
		appItemInfo.setFileurl(cur.getString(cur.getColumnIndex("fileurl")));
	      
		
	    // After this close the caller can read no further rows from the cursor.
	    cur.close();
		
		return appItemInfo;
	}
	
	/**
	 * Deletes every download row with this appid; if nothing matches, nothing is deleted.
	 */
	@Override
	public void removeAppDownload(String appId) {

		 mContext.getContentResolver().delete(AppDownloadBase.CONTENT_URI, "appid=?", new String[]{appId});
	}

	/**
	 * Rewrites all installed-app rows with this appid using the full putappLocal values, so every
	 * mapped column, isupdate included, is replaced from the entity. This method never inserts, so
	 * an appid with no row changes nothing.
	 */
	@Override
	public void updateInstalledAppInfo(App appLocal) {
		
			ContentValues cv = putappLocal(appLocal);
			
			mContext.getContentResolver().update(AppItemBase.CONTENT_URI, cv,
					"appid=?",
					new String[] { appLocal.getAppid() });
		
	}

	/**
	 * Rewrites download rows that match the item's appid with the full putAppDownload values.
	 * Every mapped column is overwritten with whatever the item's getters return, so a partly
	 * filled App replaces stored values too. It never inserts.
	 */
	@Override
	public void updateAppDownload(App item) {
		ContentValues cv = putAppDownload(item);
		mContext.getContentResolver().update(AppDownloadBase.CONTENT_URI, cv, "appid=?", new String[]{item.getAppid()});
		LogUtil.i("AppInfoManageImpl", "AppDownload update ......................");

	}

	/**
	 * Performs the same rewrite by appid for favorites, covering the sixteen favorite columns.
	 */
	@Override
	public void updateAppFavorite(App appLocal) {
		
		ContentValues cv = putAppFavoriteInfo(appLocal);
		mContext.getContentResolver().update(AppFavoriteBase.CONTENT_URI, cv, "appid=?", new String[]{appLocal.getAppid()});
		LogUtil.i("AppInfoManageImpl", "AppFavoriteBase update ......................");
		
	}

	/**
	 * Rewrites the six temporary-download columns on rows matching the appid, e.g. to store a new
	 * downloadsize.
	 */
	@Override
	public void updateAppDLoadTemp(App appLocal) {
		
		ContentValues cv = putAppDLoadTemp(appLocal);
		mContext.getContentResolver().update(AppDLoadTempBase.CONTENT_URI, cv, "appid=?", new String[]{appLocal.getAppid()});
		
	}

	/**
	 * Deletes installed-app rows by appid. removeInstalleAppInfoByPackageName deletes by package
	 * name, for callers that only know the package.
	 */
	@Override
	public void removeInstalleAppInfo(String appId) {
		
		mContext.getContentResolver().delete(AppItemBase.CONTENT_URI, "appid=?", new String[]{appId});
		
		
	}
	
	/*
	 * 按包名删除本地数据库中的已安装应用记录
	 */
	@Override
	public void removeInstalleAppInfoByPackageName(String pkgname) {
		
		// Every row sharing the package name is removed, so several rows for one package are
		// deleted together.
		mContext.getContentResolver().delete(AppItemBase.CONTENT_URI, "apkpkgname=?", new String[]{pkgname});
		
		
	}

	/**
	 * Deletes the temporary download rows with this appid.
	 */
	@Override
	public void removeAppDLoadTemp(String appId) {
		
		mContext.getContentResolver().delete(AppDLoadTempBase.CONTENT_URI, "appid=?", new String[]{appId});
		
	}

	/**
	 * Deletes the favorites with this appid; removeAllAppFavorite clears the whole table.
	 */
	@Override
	public void removeAppFavorite(String appId) {
		
		mContext.getContentResolver().delete(AppFavoriteBase.CONTENT_URI, "appid=?", new String[]{appId});
		
	}

	/**
	 * Looks up an installed app by package name; unlike getAppDownloadByPackageName it passes the
	 * name to the query without a null or empty check.
	 */
	@Override
	public App getAppItemInfoByPackageName(String pkgname) {
		
		App appItem = null;
		
		Cursor cur = mContext.getContentResolver().query(
														AppItemBase.CONTENT_URI, 
														null, 
														"apkpkgname=?",
														new String[]{pkgname},
														"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				appItem = getAppItemInfoFromInstalled(cur);				
				cur.close();
			}else{
				cur.close();
			}			
		}		
		return appItem;
	}

	/**
	 * Returns the installed apps whose isupdate column equals "1", in _id order, through the
	 * shared list reader.
	 */
	@Override
	public List<App> getInstallUpdateAppInfo() {
		
		return getAppInfoInstalleList("isupdate=?", new String[]{"1"});
		
	} 
	
	/**
	 * Shared reader for the installed table. where and whereValues go straight to the query, so
	 * passing null for both lists every row, as listInstalleAppInfo does, and each "?" in where
	 * needs one value. The mapping matches getAppItemInfoFromInstalled but keeps the cursor open
	 * until all rows are read.
	 */
	private List<App> getAppInfoInstalleList(String where,String[] whereValues){
		
		List<App> appList = new ArrayList<App>();
		
		Cursor cur = mContext.getContentResolver().query(
															AppItemBase.CONTENT_URI, 
															null, 
															where,
															whereValues,
															"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				
				do{
					
					 App appItemInfo = new App();
						
						
						appItemInfo.setAppid(cur.getString(cur.getColumnIndex("appid")));
						appItemInfo.setTitle(cur.getString(cur.getColumnIndex("title")));
						appItemInfo.setCategory(cur.getString(cur.getColumnIndex("category")));
						appItemInfo.setOnlinetime(cur.getString(cur.getColumnIndex("onlinetime")));
						appItemInfo.setApptype(cur.getString(cur.getColumnIndex("apptype")));
						appItemInfo.setApkvercode(cur.getString(cur.getColumnIndex("apkvercode")));
						appItemInfo.setAttribute(cur.getString(cur.getColumnIndex("attribute")));
						appItemInfo.setDevelopername(cur.getString(cur.getColumnIndex("developername")));
						appItemInfo.setMd5(cur.getString(cur.getColumnIndex("md5")));
						appItemInfo.setMidicon(cur.getString(cur.getColumnIndex("midicon")));
						appItemInfo.setDescription(cur.getString(cur.getColumnIndex("description")));
						appItemInfo.setVersionlog(cur.getString(cur.getColumnIndex("versionlog")));
						appItemInfo.setIcon(cur.getString(cur.getColumnIndex("icon")));
						appItemInfo.setLevel(cur.getInt(cur.getColumnIndex("level")));
						appItemInfo.setRemarkLevel(cur.getInt(cur.getColumnIndex("remarklevel")));
						appItemInfo.setPaystatus(cur.getInt(cur.getColumnIndex("paystatus")));
						appItemInfo.setChargetype(cur.getString(cur.getColumnIndex("chargetype")));
						appItemInfo.setApkpkgname(cur.getString(cur.getColumnIndex("apkpkgname")));
						appItemInfo.setVer(cur.getString(cur.getColumnIndex("version")));
						appItemInfo.setVerid(cur.getInt(cur.getColumnIndex("versionid")));
						appItemInfo.setSize(cur.getInt(cur.getColumnIndex("size")));
						appItemInfo.setDownloadcount(cur.getInt(cur.getColumnIndex("downloadcount")));
						appItemInfo.setAttribute(cur.getString(cur.getColumnIndex("attribute")));
						appItemInfo.setCharge(Double.valueOf(cur.getString(cur.getColumnIndex("charge"))));
						appItemInfo.setOperatetype(cur.getString(cur.getColumnIndex("operatetype")));
						appItemInfo.setApkvername(cur.getString(cur.getColumnIndex("apkvername")));
						appItemInfo.setSearchcount(cur.getInt(cur.getColumnIndex("searchcount")));
						appItemInfo.setAppPic1(cur.getString(cur.getColumnIndex("pic1")));
						appItemInfo.setAppPic2(cur.getString(cur.getColumnIndex("pic2")));
						appItemInfo.setAppPic3(cur.getString(cur.getColumnIndex("pic3")));
						appItemInfo.setAppPic4(cur.getString(cur.getColumnIndex("pic4")));
						appItemInfo.setAppPic5(cur.getString(cur.getColumnIndex("pic5")));
						appItemInfo.setAppstatus(cur.getInt(cur.getColumnIndex("state")));
						appItemInfo.setUpgradetype(cur.getInt(cur.getColumnIndex("upgradetype")));
						appItemInfo.setResolution(cur.getString(cur.getColumnIndex("resratio")));
						appItemInfo.setDownloadType(cur.getInt(cur.getColumnIndex("downloadType")));
						appItemInfo.setIsUpdate(cur.getInt(cur.getColumnIndex("isupdate")));
						appItemInfo.setPaytime(cur.getString(cur.getColumnIndex("paytime")));
						appItemInfo.setFileurl(cur.getString(cur.getColumnIndex("fileurl")));
					
					appList.add(appItemInfo);

				}while(cur.moveToNext());
				
			}
			
			// The cursor is closed once after the loop, because the loop needs it for every row.
			cur.close();
		}
		
		return appList;
	}
	


	/**
	 * Builds a map from appid to isupdate over all installed rows. Rows are read in _id order, so
	 * when two rows share an appid the later one wins: rows _id 3 ("a", 0) then _id 8 ("a", 1)
	 * leave "a" mapped to 1.
	 */
	@Override
	public Map<String, Integer> getInstalleAppInfoMap() {

		Map<String, Integer> map = new HashMap<String, Integer>();
			
		Cursor cur = mContext.getContentResolver().query(
														AppItemBase.CONTENT_URI, 
														null, 
														null,
														null,
														"_id ASC");
			
		if(cur != null){
			
			if(cur.moveToFirst()){
				
				do{

					// A temporary App is filled only so its two values can be passed into the map.
					App appItemInfo = new App();
					appItemInfo.setAppid(cur.getString(cur.getColumnIndex("appid")));
					appItemInfo.setIsUpdate(cur.getInt(cur.getColumnIndex("isupdate")));
					map.put(appItemInfo.getAppid(), appItemInfo.getIsUpdate());

				}while(cur.moveToNext());
				
			}
			
			cur.close();
			
            		
		}
		
		return map;
	}
	
	/**
	 * Passes no selection, which by the ContentResolver convention removes every favorite row.
	 */
	@Override
	public void removeAllAppFavorite(){
		
		mContext.getContentResolver().delete(AppFavoriteBase.CONTENT_URI, null, null);
		
	}
	

	


	/**
	 * Reads a control row by appid with the download mapper, because saveAppControl and
	 * updateAppControl write it with putAppDownload. It returns the earliest match by _id, or
	 * null.
	 */
	@Override
	public App getAppControl(String appId) {
		App appItem = null;
		Cursor cur = mContext.getContentResolver().query(AppControlBase.CONTENT_URI, null, "appid=?",
				new String[] { appId }, "_id ASC");
		if (cur != null) {
			if (cur.moveToFirst()) {
				appItem = getAppDownload(cur);
			}
			cur.close();
		}
		return appItem;
	}

	/**
	 * Inserts a control row using the download-table column set, with no check for an existing
	 * appid.
	 */
	@Override
	public void saveAppControl(App app) {
		mContext.getContentResolver().insert(AppControlBase.CONTENT_URI, putAppDownload(app));
	}

	/**
	 * Rewrites the control rows that match the app's appid with the full download column set; it
	 * never inserts.
	 */
	@Override
	public void updateAppControl(App app) {
		mContext.getContentResolver().update(AppControlBase.CONTENT_URI, putAppDownload(app), "appid=?",
				new String[] { app.getAppid() });
	}
}
