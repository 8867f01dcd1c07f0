/*
 * Writes device and credential fields from a TableData into the provider through the context's
 * ContentResolver. Inserting creates a row from six fields, while the two update methods each
 * overwrite a different pair of fields on the row with id 1, so that row has to exist before they
 * report success.
 */
package com.elvorio.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class TableAdapter {

	private static final String LOG_TAG = "com.elvorio.providers.dataInterface";

	private ContentResolver resolver = null;

	public TableAdapter(Context context) {
		resolver = context.getContentResolver();
	}

	public long insertTableData(TableData tabledata) {
		Log.i("insertTableData", "insertTableData()--------------------------->called");
		ContentValues values = new ContentValues();
		values.put(Table.DEVICEID, tabledata.getDeviceid());
		values.put(Table.DNUM, tabledata.getDnum());
		values.put(Table.DEVICEMODE, tabledata.getDeviemode());
		values.put(Table.ACTIVEKEY, tabledata.getActivekey());
		values.put(Table.DIDTOKEN, tabledata.getDidtoken());
		values.put(Table.TERMINALACTIVATION_TAG, tabledata.getTerminalactivatedTag());
		Log.d(LOG_TAG, "deviceid------------------>" + tabledata.getDeviceid());
		Log.d(LOG_TAG, "dnum------------------>" + tabledata.getDnum());
		Log.d(LOG_TAG, "devicemodel------------------>"
				+ tabledata.getDeviemode());
		// Secret values are logged only as null or ***, never in clear text.
		Log.d(LOG_TAG, "Activekey------------------>"
				+ (tabledata.getActivekey() == null ? "null" : "***"));
		Log.d(LOG_TAG, "Didtoken------------------>" + (tabledata.getDidtoken() == null ? "null" : "***"));
		Uri uri = resolver.insert(Table.CONTENT_URI, values);
		String itemid = (String) uri.getPathSegments().get(1);
		return Integer.valueOf(itemid);
	}

	public boolean updateTableData1(TableData tabledata) {
		Log.i("updateTableData1", "updateTableData1()--------------------------->called");
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI, 1);
		ContentValues values = new ContentValues();
		values.put(Table.ACTIVEKEY, tabledata.getActivekey());
		values.put(Table.DIDTOKEN, tabledata.getDidtoken());
		Log.d(LOG_TAG, "Activekey------------------>" + (tabledata.getActivekey() == null ? "null" : "***"));
		Log.d(LOG_TAG, "Didtoken------------------>" + (tabledata.getDidtoken() == null ? "null" : "***"));
		// update returns the number of changed rows, so false means row 1 was absent or nothing
		// was written.
		int affectedrows = resolver.update(uri, values, null, null);
		if (affectedrows > 0) {
			return true;
		} else {
			return false;
		}
	}
	public boolean updateTableData2(TableData tabledata) {
		Log.i("updateTableData2", "updateTableData2()--------------------------->called");
		// Same row-1 target as updateTableData1, but this writes the token and huanid columns
		// instead.
		Uri uri = ContentUris.withAppendedId(Table.CONTENT_URI, 1);
		ContentValues values = new ContentValues();
		values.put(Table.TOKEN, tabledata.getToken());
		values.put(Table.HUANID, tabledata.getHuanid());
		Log.d(LOG_TAG, "Token------------------>" + (tabledata.getToken() == null ? "null" : "***"));
		Log.d(LOG_TAG, "Huanid------------------>" + tabledata.getHuanid());
		int affectedrows = resolver.update(uri, values, null, null);
		if (affectedrows > 0) {
			return true;
		} else {
			return false;
		}
	}
}
