/*
 * Picks the device model string from which installer package is present: DEFULT_AUTH when the
 * first is installed or neither is, TCL_AUTH only when just the second is. Any exception falls
 * back to DEFULT_AUTH, and CH_AUTH is never returned here.
 */
package com.lorvirel.appstore.utils;

import android.content.Context;

public class DeviceUtil {

	private static final String TAG = "DeviceUtil";

	public final static String DEFULT_AUTH = "HSTV-Market";
	public final static String CH_AUTH = "ch";
	public final static String TCL_AUTH = "HSTV-Market-Tcl";

	public static String getDeviceModel(Context mCtx) {
		String deviceModel = DEFULT_AUTH;
		try {
			if (PackageUtil.isInstalledApp(mCtx, "com.lorvirel.packageinstaller")) {
				deviceModel = DEFULT_AUTH;
			} else if (PackageUtil.isInstalledApp(mCtx, "com.tcl.packageinstaller.service")) {
				deviceModel = TCL_AUTH;
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceModel = DEFULT_AUTH;
		}
		return deviceModel;
	}
}
