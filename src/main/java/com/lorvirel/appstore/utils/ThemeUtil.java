/*
 * Maps the saved theme name to a wallpaper drawable: queryMainSceneInfo reads the name from shared
 * preferences, and getWallpaperResID turns it into a resource id.
 */
package com.lorvirel.appstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvirel.appstore.R;

public class ThemeUtil {
	
	public static String queryMainSceneInfo(Context context){

		// MODE_MULTI_PROCESS makes the preference file reload so a value written by another
		// process is seen; a missing key falls back to bac1.
		SharedPreferences preferences = context.getSharedPreferences("thems", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		String bgName = preferences.getString("themName", "null");
		if(bgName.equals("null")){
			bgName = "bac1";
		}
		return bgName;
		
	}
	
	public static int getWallpaperResID(String name){
		// Any name outside bac1 to bac6 falls back to the first background; a null name throws
		// NullPointerException.
		int resID = R.drawable.app_bg_big_1;
		if(name.equals("bac1")){
			resID=R.drawable.app_bg_big_1;

		}else if(name.equals("bac2")){
			resID=R.drawable.app_bg_big_2;

		}else if(name.equals("bac3")){
			resID=R.drawable.app_bg_big_3;

		}
        else if(name.equals("bac4")){
        	resID=R.drawable.app_bg_big_4;

        }
        else if(name.equals("bac5")){
        	resID=R.drawable.app_bg_big_5;

        }
        else if(name.equals("bac6")){
        	resID=R.drawable.app_bg_big_6;

        }
		return resID;
	}

}
