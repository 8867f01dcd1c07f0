/*
 * Stand-in for the TV system's device-identity content providers (authorities tv.hnbc.auth.provider,
 * com.evrebex.chhuanwang and com.elvorio.providers), which can't be had here. One table of rows
 * kept in memory: insert adds a row with the next _id, a URI ending in an id picks that row,
 * update changes the chosen rows (and adds one when there is none), query returns their columns.
 */
package stubs.identity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DeviceIdentityProvider extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	private List<ContentValues> chosen(Uri uri) {
		List<ContentValues> chosen = new ArrayList<ContentValues>();
		String last = uri.getLastPathSegment();
		for (ContentValues row : rows) {
			if (last == null || !last.matches("\\d+") || last.equals(row.getAsString("_id"))) {
				chosen.add(row);
			}
		}
		return chosen;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> chosen = chosen(uri);
		Set<String> columns = new LinkedHashSet<String>();
		if (projection != null) {
			for (String column : projection) {
				columns.add(column);
			}
		} else {
			for (ContentValues row : chosen) {
				columns.addAll(row.keySet());
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
		for (ContentValues row : chosen) {
			List<Object> values = new ArrayList<Object>();
			for (String column : columns) {
				values.add(row.get(column));
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("_id", rows.size() + 1);
		rows.add(row);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<ContentValues> chosen = chosen(uri);
		if (chosen.isEmpty()) {
			insert(uri, values);
			return 1;
		}
		for (ContentValues row : chosen) {
			row.putAll(values);
		}
		return chosen.size();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<ContentValues> chosen = chosen(uri);
		rows.removeAll(chosen);
		return chosen.size();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
