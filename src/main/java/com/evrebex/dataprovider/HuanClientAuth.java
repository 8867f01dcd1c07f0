package com.evrebex.dataprovider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class HuanClientAuth {

	private static final String TAG = "HuanClientAuth";	
	
	/**
	 * Every getter and setter reads or writes columns on this one URI.
	 */
	private static final Uri CONTENT_URI = Uri.parse("content://com.evrebex.chhuanwang/dataprovider");  
	private static final String AUTOHORITY = "com.evrebex.chhuanwang";	
	
	/**
	 * Static, so one resolver set through any instance is shared by every instance; the setters
	 * use it, and the getters do not.
	 */
	private static ContentResolver conResolver = null;
	
	public HuanClientAuth(){
		
	}
	
	/**
	 * Getters take their own resolver. If the cursor has several rows, the last row's value wins.
	 * If it has no rows, null is returned.
	 */
	public String getDeviceid(ContentResolver resolver){
		String strDeviceid = null;
		Cursor cursor = resolver.query(CONTENT_URI, new String[]{"deviceid"}, null, null, null);
		// Only the last row's value is kept, because each pass overwrites the previous one.
		while (cursor.moveToNext()) {
			strDeviceid = cursor.getString(cursor.getColumnIndex("deviceid"));
		}
		cursor.close();
		
		return strDeviceid;
	}
	
	
	/**
	 * Reads the "dnum" column.
	 */
	public String getDum(ContentResolver resolver){
		String strDnum = null;
		Cursor cursor = resolver.query(CONTENT_URI, new String[]{"dnum"}, null, null, null);
		while (cursor.moveToNext()) {
			strDnum = cursor.getString(cursor.getColumnIndex("dnum"));
		}
		cursor.close();
		return strDnum;
	}

	public String getDeviceModel(ContentResolver resolver){
		String strDeviceModel = null;
		Cursor cursor = resolver.query(CONTENT_URI, new String[]{"devmodel"}, null, null, null);
		while (cursor.moveToNext()) {
			strDeviceModel = cursor.getString(cursor.getColumnIndex("devmodel"));
		}
		cursor.close();
		return strDeviceModel;
	}

	public String getActiveKey(ContentResolver resolver){
		String strActiveKey = null;
		Cursor cursor = resolver.query(CONTENT_URI, new String[]{"activekey"}, null, null, null);
		while (cursor.moveToNext()) {
			strActiveKey = cursor.getString(cursor.getColumnIndex("activekey"));
		}
		cursor.close();
		return strActiveKey;
	}

	public String getDidtoken(ContentResolver resolver){
		String strDidtoken = null;
		Cursor cursor = resolver.query(CONTENT_URI, new String[]{"didtoken"}, null, null, null);
		while (cursor.moveToNext()) {
			strDidtoken = cursor.getString(cursor.getColumnIndex("didtoken"));
		}
		cursor.close();
		return strDidtoken;
	}

	public String getHuanid(ContentResolver resolver){
		String strHuanid = null;
		Cursor cursor = resolver.query(CONTENT_URI, new String[]{"huanid"}, null, null, null);
		while (cursor.moveToNext()) {
			strHuanid = cursor.getString(cursor.getColumnIndex("huanid"));
		}
		cursor.close();
		return strHuanid;
	}

	public String getToken(ContentResolver resolver){
		String strToken = null;
		Cursor cursor = resolver.query(CONTENT_URI, new String[]{"token"}, null, null, null);
		while (cursor.moveToNext()) {
			strToken = cursor.getString(cursor.getColumnIndex("token"));
		}
		cursor.close();
		return strToken;
	}

	public String getLicenseData(ContentResolver resolver,String licensetype){
		return null;
	}
	
	
	public void setDeviceid(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("deviceid", value);
		// With no selection, the provider applies this update to whatever rows it matches for the
		// whole URI.
		conResolver.update(CONTENT_URI , conValues, null, null);
	}


	/**
	 * Writes the same "dnum" column that getDum reads.
	 */
	public void setDum(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("dnum", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}


	public void setDeviceModel(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("devmodel", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}


	public void setActiveKey(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("activekey", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}


	public void setDidtoken(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("didtoken", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}


	public void setHuanid(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("huanid", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}


	public void setToken(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("token", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}



	public void setLicenseData(String value){
		
	}
	public void setDevMAC(String value){
		
	}
	public void setDevserial(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("devserial", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}
	/**
	 * Writes the same "devmodel" column as setDeviceModel.
	 */
	public void setDevmodel(String value){
		ContentValues conValues = new ContentValues();
		conValues.put("devmodel", value);
		conResolver.update(CONTENT_URI , conValues, null, null);
	}


	/**
	 * Must be called before any setter, since the setters write through the shared static
	 * resolver.
	 */
	public void setContentResolver(ContentResolver resolver){
		conResolver = resolver;
		
	}
}
