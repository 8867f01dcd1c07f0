package com.lorvirel.appstore.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves as the interface for database interaction
 */
public class AppContentProvider extends ContentProvider {

	private static final String TAG = "AppContentProvider";

	private AppDataBaseHelper appDataBaseHelper;

	/**
	 * Each table has a collection path and a "/#" item path. The "#" wildcard matches only a
	 * numeric segment, so the id later read from getPathSegments().get(1) is always digits.
	 */
	private static final UriMatcher mUriMatcher;
	/**
	 * Each item code is its collection code plus one. insert, getType, query, update and delete
	 * all switch on these values.
	 */
	private static final int APP_INSTALL_ITEM = 1;
	private static final int APP_INSTALL_ITEM_ID = 2;
	private static final int APP_DOWN_ITEM = 3;
	private static final int APP_DOWN_ITEM_ID = 4;
	private static final int APPSTORE_MENU = 5;
	private static final int APPSTORE_MENU_ID = 6;
	private static final int APPSTORE_TEMPLET_ITEM = 7;
	private static final int APPSTORE_TEMPLET_ITEM_ID = 8;
	private static final int APPSTORE_TEMPLETDATA_ITEM = 9;
	private static final int APPSTORE_TEMPLETDATA_ITEM_ID = 10;
	private static final int APPSTORE_UPGRADEAPPS_ITEM = 11;
	private static final int APPSTORE_UPGRADEAPPS_ITEM_ID = 12;

	/** The older version's tables: code LEGACY_ITEM + 2i for the table, + 1 for one row. */
	static final String[] LEGACY_TABLES = { "appclass", "appdloadtemp", "appfavorite", "appcontrol" };
	private static final int LEGACY_ITEM = 100;

	static {
		// NO_MATCH sends any unregistered URI, including one with another authority, to the
		// rejecting branch of every method.
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		for (int i = 0; i < LEGACY_TABLES.length; i++) {
			mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", LEGACY_TABLES[i], LEGACY_ITEM + 2 * i);
			mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", LEGACY_TABLES[i] + "/#", LEGACY_ITEM + 2 * i + 1);
		}
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "appinstall",
				APP_INSTALL_ITEM);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "appinstall/#",
				APP_INSTALL_ITEM_ID);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "appdownload",
				APP_DOWN_ITEM);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "appdownload/#",
				APP_DOWN_ITEM_ID);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "menus",
				APPSTORE_MENU);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "menus/#",
				APPSTORE_MENU_ID);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "templet",
				APPSTORE_TEMPLET_ITEM);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "templet/#",
				APPSTORE_TEMPLET_ITEM_ID);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "tmpdatas",
				APPSTORE_TEMPLETDATA_ITEM);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "tmpdatas/#",
				APPSTORE_TEMPLETDATA_ITEM_ID);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "upgradeapps",
				APPSTORE_UPGRADEAPPS_ITEM);
		mUriMatcher.addURI("com.lorvirel.appstore.AppContentProvider", "upgradeapps/#",
				APPSTORE_UPGRADEAPPS_ITEM_ID);
	}

	public AppContentProvider() {
	}

	/**
	 * Deletes one or more rows from a table, all rows of the table will be
	 * deleted if the where parameter is null
	 * 
	 * @param uri
	 *            : the uri of the data to be deleted
	 * @param where
	 *            : The query parameters, the where can contain '?' and use
	 *            selectionArgs parameter to replace the '?' symbol.
	 * @param selectionArgs
	 *            : This field value is used to replace the '?' symbol in the
	 *            where field.
	 * @return The number of rows that were deleted
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 *      java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		if (legacyTable(uri) != null) {
			int deleted = appDataBaseHelper.getWritableDatabase().delete(legacyTable(uri), legacyWhere(uri, where), selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return deleted;
		}
		String table = null;
		String id = null;
		int count = 0;
		// Open the database.
		SQLiteDatabase db = appDataBaseHelper.getWritableDatabase();
		// Collection URIs pass where and selectionArgs through unchanged, so a null where deletes
		// every row of that table. The database is opened before matching, so an unknown URI still
		// opens it before throwing.
		switch (mUriMatcher.match(uri)) {
		case APP_INSTALL_ITEM:
			table = appDataBaseHelper.getAppInstallTableName();
			count = db.delete(table, where, selectionArgs);
			break;

		case APP_INSTALL_ITEM_ID:
			table = appDataBaseHelper.getAppInstallTableName();
			// Segment 0 is the table path and segment 1 is the numeric id. For ".../appdownload/7"
			// with where "x=?", the clause becomes "_id=7 AND x=?", so the caller's where can only
			// narrow that one row.
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = db.delete(table, where, selectionArgs);
			break;

		case APP_DOWN_ITEM:
			table = appDataBaseHelper.getAppDownloadTableName();
			count = db.delete(table, where, selectionArgs);
			break;

		case APP_DOWN_ITEM_ID:
			table = appDataBaseHelper.getAppDownloadTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_MENU:
			table = appDataBaseHelper.getMenusTableName();
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_MENU_ID:
			table = appDataBaseHelper.getMenusTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_TEMPLET_ITEM:
			table = appDataBaseHelper.getTempletTableName();
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_TEMPLET_ITEM_ID:
			table = appDataBaseHelper.getTempletTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_TEMPLETDATA_ITEM:
			table = appDataBaseHelper.getTmpdatasTableName();
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_TEMPLETDATA_ITEM_ID:
			table = appDataBaseHelper.getTmpdatasTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_UPGRADEAPPS_ITEM:
			table = appDataBaseHelper.getUpgradeAppsTableName();
			count = db.delete(table, where, selectionArgs);
			break;

		case APPSTORE_UPGRADEAPPS_ITEM_ID:
			table = appDataBaseHelper.getUpgradeAppsTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			count = db.delete(table, where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException(
					"AppContentProvider:Delete method, Unknown Uri=" + uri);
		}
		// Sent for every matched URI, even when count is 0. It uses the request URI as given, so
		// an item deletion is reported on the item URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * The getType returns a description of the content to be returned. The form
	 * of the returned string is:
	 * vnd.android.cursor.{dir/mutiple}/vnd.{myapp_name}.{table_name}. The
	 * examples as follows: vnd.android.cursor.dir/vnd.google.menus [the content
	 * url is:content://com.lorvirel.appstore.AppContentProvider/menus]
	 * vnd.android.cursor.dir/vnd.google.tmpdatas [the content url is:
	 * content://com.lorvirel.appstore.AppContentProvider/tmpdatas]
	 * vnd.android.cursor.dir/vnd.google.upgradeapps [the content url is:
	 * content://com.lorvirel.appstore.AppContentProvider/upgradeapps]
	 * 
	 * @param uri
	 *            The uri as follows: CONTENT_URI + "/menus"
	 */
	@Override
	public String getType(Uri uri) {
		if (legacyTable(uri) != null) {
			return "vnd.android.cursor.dir/vnd.google." + legacyTable(uri);
		}

		String result = null;
		// Item URIs report the same "vnd.android.cursor.dir" type as their collection. Unknown
		// URIs throw instead of returning null.
		switch (mUriMatcher.match(uri)) {
		case APP_INSTALL_ITEM:
			result = "vnd.android.cursor.dir/vnd.google.appinstall";
			break;

		case APP_INSTALL_ITEM_ID:
			result = "vnd.android.cursor.dir/vnd.google.appinstall";
			break;

		case APP_DOWN_ITEM:
			result = "vnd.android.cursor.dir/vnd.google.appdownload";
			break;

		case APP_DOWN_ITEM_ID:
			result = "vnd.android.cursor.dir/vnd.google.appdownload";
			break;

		case APPSTORE_MENU:
			result = "vnd.android.cursor.dir/vnd.google.menus";
			break;

		case APPSTORE_MENU_ID:
			result = "vnd.android.cursor.dir/vnd.google.menus";
			break;

		case APPSTORE_TEMPLET_ITEM:
			result = "vnd.android.cursor.dir/vnd.google.templet";
			break;

		case APPSTORE_TEMPLET_ITEM_ID:
			result = "vnd.android.cursor.dir/vnd.google.templet";
			break;

		case APPSTORE_TEMPLETDATA_ITEM:
			result = "vnd.android.cursor.dir/vnd.google.tmpdatas";
			break;

		case APPSTORE_TEMPLETDATA_ITEM_ID:
			result = "vnd.android.cursor.dir/vnd.google.tmpdatas";
			break;

		case APPSTORE_UPGRADEAPPS_ITEM:
			result = "vnd.android.cursor.dir/vnd.google.upgradeapps";
			break;

		case APPSTORE_UPGRADEAPPS_ITEM_ID:
			result = "vnd.android.cursor.dir/vnd.google.upgradeapps";
			break;

		default:
			throw new IllegalArgumentException(
					"AppContentProvider:Unknown Uri=" + uri);
		}
		return result;
	}

	/**
	 * Insert the data into the appropriate data table. Inserts a row into a
	 * table at the given URL. If the content values contain a primary key field
	 * then that value is used, otherwise a new row ID is generated for the
	 * table.
	 * 
	 * @param uri
	 *            : Must be CONTENT_URI + "/table_name".
	 * @param initialValues
	 *            key/value pairs for data. Null key values are prohibited.
	 * 
	 * @return the URI of the inserted data.
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 *      android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (legacyTable(uri) != null) {
			SQLiteDatabase db = appDataBaseHelper.getWritableDatabase();
			appDataBaseHelper.addColumns(db, legacyTable(uri), initialValues);
			long rowId = db.insert(legacyTable(uri), null, initialValues);
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, rowId);
		}

		// Get the URI matcher result
		int uriType = mUriMatcher.match(uri);
		// Any URI not listed here throws IllegalAccessError before values are checked or the
		// database is opened.
		if (uriType != APP_INSTALL_ITEM && uriType != APP_DOWN_ITEM
				&& uriType != APPSTORE_MENU && uriType != APPSTORE_TEMPLET_ITEM
				&& uriType != APPSTORE_TEMPLETDATA_ITEM
				&& uriType != APPSTORE_UPGRADEAPPS_ITEM
				&& uriType != APPSTORE_UPGRADEAPPS_ITEM_ID) {
			throw new IllegalAccessError(
					"AppContentProvider:Insert method,Unknown Uri=" + uri);
		}
		// Check if the initial values is null, if null, do not insert anything
		if (initialValues == null) {
			return null;
		}

		// SQLite cannot insert a row with no columns. When values is empty, the nullColumnHack
		// column is set to NULL explicitly so the insert still produces a row.
		String nullColumnHack = null;
		String tabName = null;

		switch (uriType) {

		case APP_INSTALL_ITEM:
			tabName = appDataBaseHelper.getAppInstallTableName();
			nullColumnHack = "title";
			break;

		case APP_DOWN_ITEM:
			tabName = appDataBaseHelper.getAppDownloadTableName();
			nullColumnHack = "title";
			break;

		case APPSTORE_MENU:
			tabName = appDataBaseHelper.getMenusTableName();
			nullColumnHack = "menu_uptime";
			break;

		case APPSTORE_TEMPLET_ITEM:
			tabName = appDataBaseHelper.getTempletTableName();
			nullColumnHack = "tmpid";
			break;

		case APPSTORE_TEMPLETDATA_ITEM:
			tabName = appDataBaseHelper.getTmpdatasTableName();
			nullColumnHack = "menuid";
			break;

		case APPSTORE_UPGRADEAPPS_ITEM:
			tabName = appDataBaseHelper.getUpgradeAppsTableName();
			nullColumnHack = "appid";
			break;

		}
		SQLiteDatabase dbWritable = appDataBaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues(initialValues);
		// The older version writes its own columns to the install and download tables.
		if (uriType == APP_INSTALL_ITEM || uriType == APP_DOWN_ITEM) {
			appDataBaseHelper.addColumns(dbWritable, tabName, values);
		}
		// SQLiteDatabase.insert reports failures, such as an unknown column key, by returning -1
		// rather than throwing.
		long rowId = dbWritable.insert(tabName, nullColumnHack, values);
		Uri insertedUri = null;
		// Any non-positive id, including the -1 failure value, is raised as SQLException. On
		// success ".../menus" with row 12 becomes ".../menus/12", and that item URI is the one
		// notified.
		if (rowId > 0) {
			insertedUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(insertedUri, null);
		} else {
			throw new SQLException("AppContentProvider: Data insert failed!");
		}
		return insertedUri;
	}

	@Override
	public boolean onCreate() {
		appDataBaseHelper = new AppDataBaseHelper(getContext());
		return false;
	}

	/**
	 * Retrieves data from the database
	 * 
	 * @param uri
	 *            : Must be CONTENT_URI + "/tablename"
	 * @param projection
	 *            : columns to return for each row. If null, the default values
	 *            will be returned.
	 * @param selection
	 *            : a query string which may contain '?' characters. The '?'
	 *            characters will be replaced with the entries in the
	 *            selectionArgs array.
	 * @param selectionArgs
	 *            : the array of strings to replace the '?' characters in
	 *            selection string.
	 * @param sortOrder
	 *            : how the rows in the cursor should be sorted. If empty, the
	 *            rows are sorted by _id ASC.
	 * 
	 * @return A Cursor object
	 * @see SQLiteQueryBuilder
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (legacyTable(uri) != null) {
			return appDataBaseHelper.getReadableDatabase().query(legacyTable(uri), projection,
					legacyWhere(uri, selection), selectionArgs, null, null, sortOrder);
		}

		SQLiteQueryBuilder sqliteQBuilder = new SQLiteQueryBuilder();
		String orderBy = "";
		String id = null;
		String tableName = null;
		Cursor returnCursor = null;
		// Every branch falls back to "_id ASC" when sortOrder is null or empty, so results keep a
		// stable order unless the caller picks one.
		switch (mUriMatcher.match(uri)) {

		case APP_INSTALL_ITEM: {
			tableName = appDataBaseHelper.getAppInstallTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		}

		case APP_INSTALL_ITEM_ID: {
			tableName = appDataBaseHelper.getAppInstallTableName();
			sqliteQBuilder.setTables(tableName);

			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			id = uri.getPathSegments().get(1);
			// the selection itself is passed to query() below
			sqliteQBuilder.appendWhere("_id=" + id);
			break;
		}

		case APP_DOWN_ITEM: {
			tableName = appDataBaseHelper.getAppDownloadTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		}

		case APP_DOWN_ITEM_ID: {
			tableName = appDataBaseHelper.getAppDownloadTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			id = uri.getPathSegments().get(1);
			sqliteQBuilder.appendWhere("_id=" + id);
			break;
		}

		case APPSTORE_MENU: {
			tableName = appDataBaseHelper.getMenusTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		}

		case APPSTORE_MENU_ID: {
			tableName = appDataBaseHelper.getMenusTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			id = uri.getPathSegments().get(1);
			sqliteQBuilder.appendWhere("_id=" + id);
			break;
		}

		case APPSTORE_TEMPLET_ITEM: {
			tableName = appDataBaseHelper.getTempletTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		}

		case APPSTORE_TEMPLET_ITEM_ID: {
			tableName = appDataBaseHelper.getTempletTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			id = uri.getPathSegments().get(1);
			sqliteQBuilder.appendWhere("_id=" + id);
			break;
		}

		case APPSTORE_TEMPLETDATA_ITEM: {
			tableName = appDataBaseHelper.getTmpdatasTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		}

		case APPSTORE_TEMPLETDATA_ITEM_ID: {
			tableName = appDataBaseHelper.getTmpdatasTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			id = uri.getPathSegments().get(1);
			sqliteQBuilder.appendWhere("_id=" + id);
			break;
		}

		case APPSTORE_UPGRADEAPPS_ITEM: {
			tableName = appDataBaseHelper.getUpgradeAppsTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			break;
		}

		case APPSTORE_UPGRADEAPPS_ITEM_ID: {
			tableName = appDataBaseHelper.getUpgradeAppsTableName();
			sqliteQBuilder.setTables(tableName);
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "_id ASC";
			} else {
				orderBy = sortOrder;
			}
			id = uri.getPathSegments().get(1);
			sqliteQBuilder.appendWhere("_id=" + id);
			break;
		}

		default:
			throw new IllegalArgumentException(
					"AppContentProvider:Query method, Unknown Uri=" + uri);
		}
		SQLiteDatabase database = appDataBaseHelper.getReadableDatabase();
		// GROUP BY and HAVING are never applied. A null projection returns all columns.
		returnCursor = sqliteQBuilder.query(database, projection, selection,
				selectionArgs, null, null, orderBy);
		// Registers the cursor for changes on the request URI, which the notifyChange calls in
		// insert, update and delete report.
		returnCursor.setNotificationUri(getContext().getContentResolver(), uri);

		return returnCursor;
	}

	/**
	 * Updates the data in the provider according to the parameters.
	 * 
	 * @param uri
	 *            : the uri to which the update is to be applied.
	 * @param values
	 *            : the fields/values to be updated.
	 * @param where
	 *            : the where clause.
	 * @param selectionArgs
	 *            The selection arguments
	 * @return the number of records affected.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		if (legacyTable(uri) != null && values != null) {
			SQLiteDatabase db = appDataBaseHelper.getWritableDatabase();
			appDataBaseHelper.addColumns(db, legacyTable(uri), values);
			int updated = db.update(legacyTable(uri), values, legacyWhere(uri, where), selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			return updated;
		}

		int updateCount = 0;
		String tableName = null;
		// Null values return 0 before the database is opened and without any notification.
		if (values == null) {
			return updateCount;
		}
		String id = null;
		SQLiteDatabase dbWritable = appDataBaseHelper.getWritableDatabase();
		int match = mUriMatcher.match(uri);
		if (match == APP_INSTALL_ITEM || match == APP_INSTALL_ITEM_ID) {
			appDataBaseHelper.addColumns(dbWritable, appDataBaseHelper.getAppInstallTableName(), values);
		} else if (match == APP_DOWN_ITEM || match == APP_DOWN_ITEM_ID) {
			appDataBaseHelper.addColumns(dbWritable, appDataBaseHelper.getAppDownloadTableName(), values);
		}
		switch (match) {

		case APP_INSTALL_ITEM: {
			// Retrieve the table name;
			tableName = appDataBaseHelper.getAppInstallTableName();
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APP_INSTALL_ITEM_ID: {
			tableName = appDataBaseHelper.getAppInstallTableName();
			// Same composition as delete: "_id=<id>" first, then " AND " plus the caller's where
			// if it is not empty.
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APP_DOWN_ITEM: {
			// Retrieve the table name;
			tableName = appDataBaseHelper.getAppDownloadTableName();
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APP_DOWN_ITEM_ID: {
			tableName = appDataBaseHelper.getAppDownloadTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_MENU: {
			// Retrieve the table name;
			tableName = appDataBaseHelper.getMenusTableName();
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_MENU_ID: {
			tableName = appDataBaseHelper.getMenusTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_TEMPLET_ITEM: {
			// Retrieve the table name;
			tableName = appDataBaseHelper.getTempletTableName();
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_TEMPLET_ITEM_ID: {
			tableName = appDataBaseHelper.getTempletTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_TEMPLETDATA_ITEM: {
			// Retrieve the table name;
			tableName = appDataBaseHelper.getTmpdatasTableName();
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_TEMPLETDATA_ITEM_ID: {
			tableName = appDataBaseHelper.getTmpdatasTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_UPGRADEAPPS_ITEM: {
			// Retrieve the table name;
			tableName = appDataBaseHelper.getUpgradeAppsTableName();
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		case APPSTORE_UPGRADEAPPS_ITEM_ID: {
			tableName = appDataBaseHelper.getUpgradeAppsTableName();
			id = uri.getPathSegments().get(1);
			where = "_id=" + id
					+ (!TextUtils.isEmpty(where) ? " AND " + where : "");
			updateCount = dbWritable.update(tableName, values, where, selectionArgs);
			break;
		}

		default:
			throw new IllegalArgumentException(
					"AppContentProvider:Update method, Unknown Uri=" + uri);
		}
		// Sent for every matched URI, even when updateCount is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return updateCount;
	}

	private static String legacyTable(Uri uri) {
		int match = mUriMatcher.match(uri);
		return match >= LEGACY_ITEM ? LEGACY_TABLES[(match - LEGACY_ITEM) / 2] : null;
	}

	/** A row URI narrows the selection to its _id, as the other tables do. */
	private static String legacyWhere(Uri uri, String where) {
		if ((mUriMatcher.match(uri) - LEGACY_ITEM) % 2 == 0) {
			return where;
		}
		return "_id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(where) ? " AND " + where : "");
	}
}
