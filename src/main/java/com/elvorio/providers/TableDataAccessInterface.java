/*
 * Reads single columns of row 1 from the provider, one query per getter, and caches each result in
 * a public field. Every getter takes the resolver to query as a parameter and builds the same
 * nine-column projection, so the cursor index it reads must match that column's position in the
 * projection. Setters only change the cached fields and write nothing back to the provider.
 */
package com.elvorio.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class TableDataAccessInterface {
	/**
	 * Public cache fields hold the last value read or set; a getter that finds no row returns
	 * whatever is already here.
	 */
	public int id;
	public String deviceid;
	public String dnum;
	public String devicemodel;
	public String activekey;
	public String didtoken;
	public String token;
	public String huanid;
	/**
	 * Starts as the string "false", so getTerminalactivatedTag returns "false" when row 1 is
	 * missing and nothing was set.
	 */
	public String TerminalactivatedTag = "false";
	private final String TAG = "TableDataAccessInterface";
	/**
	 * Filled only by the Context constructor; the getters use the resolver passed to them instead.
	 */
	public ContentResolver mResolve = null;
	
	/**
	 * Leaves mResolve null; the getters still work because they receive a resolver.
	 */
	public TableDataAccessInterface(){
		
	}
	
	public TableDataAccessInterface(Context context){
		mResolve = context.getContentResolver();
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceid(ContentResolver resolve) {
		Log.d(TAG, "start to get device id");
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		// If the cursor has more than one row, the loop keeps the value from the last one; with no
		// rows it leaves deviceid unchanged.
		if (cursor.moveToFirst()) {
			do {
				// Index 1 is DEVICEID in the projection above, with 0 being _id.
				deviceid = cursor.getString(1);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.d(TAG, "End, get device id=" + deviceid);
		return deviceid;
	}

	public void setDnum(String dnum) {
		this.dnum = dnum;
	}

	public String getDnum(ContentResolver resolve) {
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			do {
				// Index 2 is DNUM; adding or reordering projection columns shifts every index in
				// these getters.
				dnum = cursor.getString(2);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return dnum;
	}

	public void setDevicemode(String devicemode) {
		this.devicemodel = devicemode;
	}

	public String getDeviemode(ContentResolver resolve) {
		Log.d(TAG, "start to get device mode");
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			do {
				// Index 3 is DEVICEMODE; the result is cached in devicemodel, the same field
				// setDevicemode writes.
				devicemodel = cursor.getString(3);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.d(TAG, "End, get device mode=" + devicemodel);
		return devicemodel;
	}

	public void setActivekey(String activekey) {
		this.activekey = activekey;
	}

	public String getActivekey(ContentResolver resolve) {
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			do {
				// Index 4 is ACTIVEKEY, the column updateTableData1 writes.
				activekey = cursor.getString(4);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return activekey;
	}

	public void setDidtoken(String didtoken) {
		this.didtoken = didtoken;
	}

	public String getDidtoken(ContentResolver resolve) {
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			do {
				// Index 5 is DIDTOKEN, also written by updateTableData1.
				didtoken = cursor.getString(5);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return didtoken;
	}

	public void SetToken(String token) {
		this.token = token;
	}

	public String getToken(ContentResolver resolve) {
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			do {
				// Index 6 is TOKEN, written by updateTableData2.
				token = cursor.getString(6);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return token;
	}
	public void setHuanid(String huanid){
		this.huanid = huanid;
	}
	public String getHuanid(ContentResolver resolve) {
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			do {
				// Index 7 is HUANID, also written by updateTableData2.
				huanid = cursor.getString(7);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return huanid;
	}
	public void setTerminalactivatedTag(String tag){
		this.TerminalactivatedTag = tag;
	}
	
	public String getTerminalactivatedTag(ContentResolver resolve){
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI,1);
		String[] projection = new String[] { Table.ID, Table.DEVICEID,
				Table.DNUM, Table.DEVICEMODE, Table.ACTIVEKEY,
				Table.DIDTOKEN, Table.TOKEN, Table.HUANID, Table.TERMINALACTIVATION_TAG };
		Cursor cursor = resolve.query(uri, projection, null, null,
				Table.DEFAULT_SORT_ORDER);
		if (cursor.moveToFirst()) {
			do {
				// Index 8 is the last projected column, TERMINALACTIVATION_TAG; a stored null
				// replaces the "false" default.
				TerminalactivatedTag = cursor.getString(8);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return TerminalactivatedTag;
	}

}
