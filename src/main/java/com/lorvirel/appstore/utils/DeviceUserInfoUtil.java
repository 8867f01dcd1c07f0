/*
 * Reads the device MAC address, asking a second time if the first answer is null or empty. When
 * the "device.needauth" property is not true it stores that MAC and fixed token strings into
 * JsonMerge's device and identity fields. It returns true only in that case.
 */
package com.lorvirel.appstore.utils;

import android.content.Context;

import com.lorvirel.appstore.application.AppStoreApplication;
import com.lorvirel.appstore.json.portal.JsonMerge;

/**
 * 获取设备的用户信息
 */
public class DeviceUserInfoUtil {

	private static final String TAG = "DeviceUserInfoUtil";

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getDeviceUserInfo(Context context) {
		boolean flag = false;
		Logger.e(TAG, "Get Devices ...");
		String mac = AppUtil.getMacAddress(context);
		// retry once if the first read gave nothing
		if (mac == null || "".equalsIgnoreCase(mac)) {
			mac = AppUtil.getMacAddress(context);
		}
		Logger.e(TAG, "DeviceUserInfoUtil MAC=" + mac);
		if (mac != null && !"".equalsIgnoreCase(mac)) {
			// Boolean.parseBoolean gives true only for "true", ignoring case, so a missing (null)
			// property counts as false and takes the branch that fills the fields.
			boolean needauth = Boolean.parseBoolean(AppStoreApplication.commonMap.getProperty("device.needauth"));
			// When auth is needed nothing is stored and flag stays false, so the method returns
			// false even with a valid MAC.
			if (!needauth) {
				Logger.e(TAG, "Get Devices Default device infos...");
				JsonMerge.setDeviceId(mac);
				JsonMerge.setDevModel(AppStoreApplication.getInstance().deviceModel);
				JsonMerge.setDidToken("000000");
				JsonMerge.setDeviceNumber(mac);
				JsonMerge.setActiveKey("000000");
				JsonMerge.setHuanId(mac);
				JsonMerge.setHuanToken("000000");
				flag = true;
			}
		} else {
			Logger.e(TAG, "DeviceUserInfoUtil MAC is null or empty,can not get Auth infomation.mac=" + mac);
			flag = false;
		}
		return flag;
	}
}
