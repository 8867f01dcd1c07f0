/*
 * Stores a single time string under ac_uptime in its own preference file, through one instance
 * shared by the whole process.
 */
package com.lorvirel.appstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateTimeUtil {
	public static String FILENAME = "updatetime_file";
	public static String AC_UPTIME = "ac_uptime";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private static UpdateTimeUtil updateTimeUtil;

	public static UpdateTimeUtil getIntance(Context context){
		// Only the first context is used; later calls return the same instance whatever context
		// they pass.
		synchronized (UpdateTimeUtil.class) { //防止多线程同步，加锁
			if(updateTimeUtil==null){
				updateTimeUtil = new UpdateTimeUtil(context);
			}
		}
		return updateTimeUtil;
	}

	public UpdateTimeUtil(Context context){
		sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		editor=sp.edit();
	}

	public void saveAcuptime(String ac_uptime){
		editor.putString(AC_UPTIME, ac_uptime);
		// commit writes synchronously, so the value is saved before the call returns.
		editor.commit();
	}
	public String getAcuptime(){
		// Returns an empty string when nothing has been saved.
		String ac_updatetime = sp.getString(AC_UPTIME, "");
		return ac_updatetime;
	};

	public void removeAll(){
		// Clears every key in the file, not just ac_uptime.
		editor.clear();
		editor.commit();
	}



}
