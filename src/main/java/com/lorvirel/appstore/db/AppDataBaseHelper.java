/*
 * SQLite helper for appinfo.db at schema version 4, holding seven tables whose column names come
 * from the *Base constant classes. Each getCreate...String method builds one CREATE TABLE
 * statement. onCreate runs all seven on a new file. onUpgrade either rebuilds the install and
 * download tables through a renamed temporary copy and then creates the other five, or, from
 * version 3, only deletes one package's row from upgradeapps. The constructor opens the database
 * at once, so creation or upgrade happens during construction, and onOpen plus addColumns keep the
 * tables in AppContentProvider.LEGACY_TABLES present and wide enough for new keys.
 */
package com.lorvirel.appstore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.lorvirel.appstore.utils.Logger;

public class AppDataBaseHelper extends SQLiteOpenHelper{

	private static final String TAG = "AppDataBaseHelper";
	/**
	 * File name handed to SQLiteOpenHelper, which keeps the database under this name in the app's
	 * database directory.
	 */
	private static final String APP_DB_NAME = "appinfo.db";
	/**
	 * The version stored in the file is compared with this on open; a lower stored value makes the
	 * framework call onUpgrade with it as oldVersion.
	 */
	private static final int APP_DB_VERSION = 4;
	/**
	 * Table names shared by the CREATE builders, the upgrade code and the getters below, so every
	 * place refers to the same tables.
	 */
	private static final String APP_INSTALL_TABLE_NAME = "appinstall";
	private static final String APP_DOWNLOAD_TABLE_NAME = "appdownload";
	private static final String APPSTORE_MENUS_TABLE_NAME = "menus";
	private static final String APPSTORE_TEMPLET_TABLE_NAME = "templet";
	private static final String APPSTORE_TMPDATAS_TABLE_NAME = "tmpdatas";
	private static final String APPSTORE_REPORTDATAS_TABLE_NAME = "reportdatas";
	private static final String APPSTORE_UPGRADEAPPS_TABLE_NAME = "upgradeapps";

	public AppDataBaseHelper(Context context) {
		// Passing a null CursorFactory makes the framework use its default cursor.
		super(context, APP_DB_NAME, null, APP_DB_VERSION);
 
		// getWritableDatabase here forces the file to be opened, created or upgraded during
		// construction rather than on first use. enableWriteAheadLogging exists only from API
		// level 11, so older devices just open the database; the helper keeps that open instance
		// for later calls.
		if(Build.VERSION.SDK_INT >= 11){
			getWritableDatabase().enableWriteAheadLogging();
		}else {
			getWritableDatabase();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Create tables
		try {
			// Statements run in order, so if one throws, the tables after it are not created; the
			// exception is logged and not rethrown, so the open itself does not fail.
			db.execSQL(getCreateInstallTableString());
			db.execSQL(getCreateDownloadTableString());
			db.execSQL(getCreateMeusTableString());
			db.execSQL(getCreateTempletTableString());
			db.execSQL(getCreateTmpdatasTableString());
			db.execSQL(getCreateReportdatasTableString());
			db.execSQL(getCreateUpgradeAppsTableString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "Create Database/Table failed!");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.e(TAG, "AppDataBaseHelper onUpgrade");
		// Two paths by stored version: 2 to 4 takes only the rebuild-and-create branch and never
		// runs the delete, while 3 to 4 takes only the delete.
		if(oldVersion < 3){
			try {
				// The two rebuilds keep existing install and download rows; the five statements
				// after them are plain CREATE TABLE, so they expect those tables to be absent, and
				// a throw at any step skips the rest of the block.
				upgradeinstallTables(db);
				upgradedownloadTables(db);
				db.execSQL(getCreateMeusTableString());
				db.execSQL(getCreateTempletTableString());
				db.execSQL(getCreateTmpdatasTableString());
				db.execSQL(getCreateReportdatasTableString());
				db.execSQL(getCreateUpgradeAppsTableString());
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(TAG, "Create Database/Table failed!");
			}
		}else{
			try {
				// Removes upgradeapps rows whose apkpkgname equals the store's own package string;
				// the column is written as a literal matching UpgradeAppsBase.APP_PACKAGENAME. The
				// deleted row count is only logged.
				int updata = db.delete(APPSTORE_UPGRADEAPPS_TABLE_NAME, "apkpkgname=?", new String[]{"com.lorvirel.appstore"});
				Logger.e(TAG, "DELETE appstore updata=" + updata);
			} catch (Exception e) {
				Logger.e(TAG, "" + e.toString());
			}
		}
	}

	/**
	 * Table-name getters return the private constants so callers use the same names as the CREATE
	 * statements.
	 */
	public String  getAppInstallTableName() {
		return APP_INSTALL_TABLE_NAME;
	}
	
	public String  getAppDownloadTableName() {
		return APP_DOWNLOAD_TABLE_NAME;
	}

	public String getMenusTableName(){
		return APPSTORE_MENUS_TABLE_NAME;
		}

	public String getTempletTableName(){
		return APPSTORE_TEMPLET_TABLE_NAME;
		}

	public String getTmpdatasTableName(){
		return APPSTORE_TMPDATAS_TABLE_NAME;
		}

	public String getReportdatasdataTableName(){
		return APPSTORE_REPORTDATAS_TABLE_NAME;
		}	
	public String getUpgradeAppsTableName(){
		return APPSTORE_UPGRADEAPPS_TABLE_NAME;
		}
	/**
	 * Builds the appinstall schema: _id (the BaseColumns name) as INTEGER PRIMARY KEY, so it is
	 * the rowid, then TEXT columns except level, size and isupdate, which are INTEGER. The result
	 * is one statement ending in ");".
	 */
	public String getCreateInstallTableString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(APP_INSTALL_TABLE_NAME);
		buf.append(" (");
		buf.append(AppInstallBase._ID);
		buf.append(" INTEGER PRIMARY KEY,");
		buf.append(AppInstallBase.APP_APPID);
		buf.append(" TEXT,");
		buf.append(AppInstallBase.APP_NAME);
		buf.append(" TEXT,");
		buf.append(AppInstallBase.APP_PACKAGENAME);
		buf.append(" TEXT,");
		buf.append(AppInstallBase.APP_FILENAME);
		buf.append(" TEXT,");
		buf.append(AppInstallBase.APP_FILECODE);
		buf.append(" TEXT,");
		buf.append(AppInstallBase.APP_CLASSNAME);
		buf.append(" TEXT,");
		buf.append(AppInstallBase.APP_ICON);
		buf.append(" TEXT,");
		buf.append(AppInstallBase.APP_LEVEL);
		buf.append(" INTEGER,");
		buf.append(AppInstallBase.APP_FILESIZE);
		buf.append(" INTEGER,");
		buf.append(AppInstallBase.APP_ISUPDATE);
		buf.append(" INTEGER,");
		buf.append(AppInstallBase.APP_DOWNLOADTIME);
		buf.append(" TEXT");
		buf.append(");");
		return buf.toString();
	}
	
	/**
	 * Same columns as appinstall minus isupdate, plus fileurl and downloadsize as TEXT and state
	 * and type as INTEGER, with servertime between fileurl and downloadsize.
	 */
	public String getCreateDownloadTableString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(APP_DOWNLOAD_TABLE_NAME);
		buf.append(" (");
		buf.append(AppDownloadBase._ID);
		buf.append(" INTEGER PRIMARY KEY,");
		buf.append(AppDownloadBase.APP_APPID);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_NAME);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_PACKAGENAME);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_FILENAME);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_FILECODE);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_CLASSNAME);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_ICON);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_LEVEL);
		buf.append(" INTEGER,");
		buf.append(AppDownloadBase.APP_FILESIZE);
		buf.append(" INTEGER,");
		buf.append(AppDownloadBase.APP_FILEURL);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_DOWNLOADTIME);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_DOWNLOADSIZE);
		buf.append(" TEXT,");
		buf.append(AppDownloadBase.APP_INT_STATE);
		buf.append(" INTEGER,");
		buf.append(AppDownloadBase.APP_INT_TYPE);
		buf.append(" INTEGER");
		buf.append(");");
		return buf.toString();
	}

	/**
	 * Produces CREATE TABLE menus (_id INTEGER PRIMARY KEY,menu_uptime TEXT,menu_json TEXT); and
	 * logs it; each call builds a new string.
	 */
	public String getCreateMeusTableString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(APPSTORE_MENUS_TABLE_NAME);
		buf.append(" (");
		buf.append(MenusBase._ID);
		buf.append(" INTEGER PRIMARY KEY,");
		buf.append(MenusBase.MENU_UPTIME);
		buf.append(" TEXT,");
		buf.append(MenusBase.MENU_JSON);
		buf.append(" TEXT");
		buf.append(");");
		Logger.i(TAG, "getCreateClassTableString:"+buf.toString());
		return buf.toString();
	}

	/**
	 * Same shape as menus with a tmpid TEXT column before the time and JSON columns, giving four
	 * columns in all.
	 */
	public String getCreateTempletTableString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(APPSTORE_TEMPLET_TABLE_NAME);
		buf.append(" (");
		buf.append(TempletBase._ID);
		buf.append(" INTEGER PRIMARY KEY,");
		buf.append(TempletBase.TMP_ID);
		buf.append(" TEXT,");
		buf.append(TempletBase.TMP_UPTIME);
		buf.append(" TEXT,");
		buf.append(TempletBase.TMP_JSON);
		buf.append(" TEXT");
		buf.append(");");
		Logger.i(TAG, "getCreateClassTableString:"+buf.toString());
		return buf.toString();
	}

	/**
	 * Four columns: _id, then menuid, data_uptime and data_json, all TEXT.
	 */
	public String getCreateTmpdatasTableString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(APPSTORE_TMPDATAS_TABLE_NAME);
		buf.append(" (");
		buf.append(TmpdatasBase._ID);
		buf.append(" INTEGER PRIMARY KEY,");
		buf.append(TmpdatasBase.MENU_ID);
		buf.append(" TEXT,");
		buf.append(TmpdatasBase.DATA_UPTIME);
		buf.append(" TEXT,");
		buf.append(TmpdatasBase.DATA_JSON);
		buf.append(" TEXT");
		buf.append(");");
		Logger.i(TAG, "getCreateClassTableString:"+buf.toString());
		return buf.toString();
	}
	
	/**
	 * Four columns: _id, type as INTEGER, apkpkgname and appid as TEXT, issuccess as INTEGER.
	 */
	public String getCreateReportdatasTableString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(APPSTORE_REPORTDATAS_TABLE_NAME);
		buf.append(" (");
		buf.append(ReportdataBase._ID);
		buf.append(" INTEGER PRIMARY KEY,");
		buf.append(ReportdataBase.TYPE);
		buf.append(" INTEGER,");
		buf.append(ReportdataBase.APKPKGNAME);
		buf.append(" TEXT,");
		buf.append(ReportdataBase.APPID);
		buf.append(" TEXT,");
		buf.append(ReportdataBase.ISSUCCESS);
		buf.append(" INTEGER");
		buf.append(");");
		Logger.i(TAG, "getCreateClassTableString:"+buf.toString());
		return buf.toString();
	}


	/**
	 * The appdownload columns plus versionlog TEXT, placed between state and type.
	 */
	public String getCreateUpgradeAppsTableString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ");
		buf.append(APPSTORE_UPGRADEAPPS_TABLE_NAME);
		buf.append(" (");
		buf.append(UpgradeAppsBase._ID);
		buf.append(" INTEGER PRIMARY KEY,");
		buf.append(UpgradeAppsBase.APP_APPID);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_NAME);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_PACKAGENAME);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_FILENAME);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_FILECODE);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_CLASSNAME);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_ICON);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_LEVEL);
		buf.append(" INTEGER,");
		buf.append(UpgradeAppsBase.APP_FILESIZE);
		buf.append(" INTEGER,");
		buf.append(UpgradeAppsBase.APP_FILEURL);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_DOWNLOADTIME);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_DOWNLOADSIZE);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_INT_STATE);
		buf.append(" INTEGER,");
		buf.append(UpgradeAppsBase.APP_VERSIONLOG);
		buf.append(" TEXT,");
		buf.append(UpgradeAppsBase.APP_INT_TYPE);
		buf.append(" INTEGER");
		buf.append(");");
		return buf.toString();
	}
	
	/**
	 * Rebuilds appinstall: rename the old table to appinstall_temp, create the current schema,
	 * copy ten columns by name, drop the temporary table. _id and servertime are not copied, so
	 * copied rows get new _id values from SQLite and a null servertime.
	 */
	protected void upgradeinstallTables(SQLiteDatabase db) {
		try {
			// Only setTransactionSuccessful marks the work for commit; if any statement throws,
			// endTransaction in finally rolls it all back, leaving the original table under its
			// old name.
			db.beginTransaction();
			// Modify existing table
			String tempTableName = APP_INSTALL_TABLE_NAME + "_temp";
			// Needs appinstall to exist and appinstall_temp to be absent, or ALTER TABLE throws
			// and nothing changes.
			String sql = "ALTER TABLE " + APP_INSTALL_TABLE_NAME + " RENAME TO " + tempTableName;
			db.execSQL(sql);

			// Create new table
			db.execSQL(getCreateInstallTableString());
			
			// Insert and select lists name the same columns in the same order, so values land by
			// name whatever the column order in the new table; each listed column must exist in
			// the old table or the copy throws and everything rolls back.
			StringBuffer temp = new StringBuffer();
			temp.append("INSERT INTO " );
			temp.append(APP_INSTALL_TABLE_NAME);
			temp.append(" (");
			temp.append(AppInstallBase.APP_APPID);
			temp.append(",");
			temp.append(AppInstallBase.APP_FILECODE);
			temp.append(",");
			temp.append(AppInstallBase.APP_NAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_PACKAGENAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_FILENAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_CLASSNAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_ICON);
			temp.append(",");
			temp.append(AppInstallBase.APP_LEVEL);
			temp.append(",");
			temp.append(AppInstallBase.APP_FILESIZE);			
			temp.append(",");
			temp.append(AppInstallBase.APP_ISUPDATE);
			temp.append(")");
			temp.append(" SELECT ");
			temp.append(AppInstallBase.APP_APPID);
			temp.append(",");
			temp.append(AppInstallBase.APP_FILECODE);
			temp.append(",");
			temp.append(AppInstallBase.APP_NAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_PACKAGENAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_FILENAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_CLASSNAME);
			temp.append(",");
			temp.append(AppInstallBase.APP_ICON);
			temp.append(",");
			temp.append(AppInstallBase.APP_LEVEL);
			temp.append(",");
			temp.append(AppInstallBase.APP_FILESIZE);
			temp.append(",");
			temp.append(AppInstallBase.APP_ISUPDATE);
			temp.append(" FROM ");
			temp.append(tempTableName);
			
			Logger.i(TAG, temp.toString() + "");
			db.execSQL(temp.toString());

			// Delete old table
			db.execSQL("DROP TABLE IF EXISTS " + tempTableName);

			db.setTransactionSuccessful();
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Same rename, create, copy, drop sequence as for appinstall, copying twelve columns; _id,
	 * servertime and type are not copied.
	 */
	protected void upgradedownloadTables(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			// Modify existing table
			String tempTableName = APP_DOWNLOAD_TABLE_NAME + "_temp";
			String sql = "ALTER TABLE " + APP_DOWNLOAD_TABLE_NAME
					+ " RENAME TO " + tempTableName;
			db.execSQL(sql);

			// Create new table
			db.execSQL(getCreateDownloadTableString());

			StringBuffer temp = new StringBuffer();
			temp.append("INSERT INTO " );
			temp.append(APP_DOWNLOAD_TABLE_NAME);
			temp.append(" (");
			temp.append(AppDownloadBase.APP_APPID);
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILECODE);
			temp.append(",");
			temp.append(AppDownloadBase.APP_NAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_PACKAGENAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILENAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_CLASSNAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_ICON);
			temp.append(",");
			temp.append(AppDownloadBase.APP_LEVEL);
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILESIZE);			
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILEURL);
			temp.append(",");
			temp.append(AppDownloadBase.APP_INT_STATE);
			temp.append(",");
			temp.append(AppDownloadBase.APP_DOWNLOADSIZE);
			temp.append(")");
			temp.append(" SELECT ");
			temp.append(AppDownloadBase.APP_APPID);
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILECODE);
			temp.append(",");
			temp.append(AppDownloadBase.APP_NAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_PACKAGENAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILENAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_CLASSNAME);
			temp.append(",");
			temp.append(AppDownloadBase.APP_ICON);
			temp.append(",");
			temp.append(AppDownloadBase.APP_LEVEL);
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILESIZE);
			temp.append(",");
			temp.append(AppDownloadBase.APP_FILEURL);
			temp.append(",");
			temp.append(AppDownloadBase.APP_INT_STATE);
			temp.append(",");
			temp.append(AppDownloadBase.APP_DOWNLOADSIZE);
			temp.append(" FROM ");
			temp.append(tempTableName);

			Logger.i(TAG, temp.toString() + "");
			db.execSQL(temp.toString());

			// Delete old table
			db.execSQL("DROP TABLE IF EXISTS " + tempTableName);

			db.setTransactionSuccessful();

			// If the rebuilt table has rows, type is set to 80 on all of them. The update has no
			// where clause, so each loop pass writes every row: with 3 rows, 3 updates each touch
			// 3 rows, and the end state equals a single update. The string "80" is stored as
			// integer 80 because type has INTEGER affinity.
			Cursor cursor = db.query(APP_DOWNLOAD_TABLE_NAME, null, null, null,
					null, null, AppDownloadBase.DEFAULT_SORT_ORDER);
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(AppDownloadBase.APP_INT_TYPE, "80");
				if (cursor.moveToFirst()) {
					do {
						db.update(APP_DOWNLOAD_TABLE_NAME, contentValues, null,
								null);
					} while (cursor.moveToNext());
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	

	/** The older version's tables get their columns from the values written to them. */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Runs on every open, after any create or upgrade. CREATE TABLE IF NOT EXISTS leaves an
		// existing table as it is and otherwise creates one holding only _id, leaving further
		// columns to addColumns.
		for (String table : AppContentProvider.LEGACY_TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY)");
		}
	}

	void addColumns(SQLiteDatabase db, String table, ContentValues values) {
		java.util.Set<String> columns = new java.util.HashSet<String>();
		android.database.Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(1));
		}
		cursor.close();
		for (String key : values.keySet()) {
			if (!columns.contains(key)) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + key);
			}
		}
	}
}
