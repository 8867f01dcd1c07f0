/*
 * Fills the shared device and user identity fields held by AppXMLMerge from the device MAC address
 * and reports whether that worked. While needAuth is false, which is its only value in the shown
 * code, the MAC becomes the device id, the device number and the user id, paired with a fixed
 * model string and fixed token strings.
 */
package com.lorvirel.appstore.util;

import android.content.Context;

import com.lorvirel.appstore.portal.AppXMLMerge;

public class DeviceUserInfoUtil {
    private static final String TAG = "DeviceUserInfoUtil";

    private static boolean needAuth = false;


    /**
     * Returns true only when a non-empty MAC was found and stored; when needAuth is true it
     * returns false without touching AppXMLMerge.
     */
    public static boolean getDeviceUserInfo(Context context) {
        boolean isFinished = false;
        //GET USER INFO
        LogUtil.e(TAG, "Get Devices For Nanjing...");
        if (!needAuth) {
            LogUtil.e(TAG, "Get Devices For Nanjing...Default device infos...");

            String mac = AppUtil.getMacAddress("eth");  //获取以太网的mac
            // The ethernet address is tried first, and the Context-based lookup runs only when
            // that result is null or empty.
            if (mac == null || "".equalsIgnoreCase(mac)) {
                mac = AppUtil.getMacAddress(context);
            }

            LogUtil.e(TAG, "DeviceUserInfoUtil MAC=" + mac);
            if (mac != null && !"".equalsIgnoreCase(mac)) {
                AppXMLMerge.setDeviceId(mac);
                AppXMLMerge.setDevModel("HUAN-FREE-APPSTORE");
                AppXMLMerge.setDidToken("000000");
                AppXMLMerge.setDeviceNumber(mac);
                AppXMLMerge.setActiveKey("000000");

                AppXMLMerge.setHuanId(mac);
                AppXMLMerge.setHuanToken("YOUR_HUAN_TOKEN");
                isFinished = true;
            } else {
                LogUtil.e(TAG, "DeviceUserInfoUtil MAC is null or empty,can not get Auth infomation." + "mac=" + mac);
            }
        }
        return isFinished;
    }
}
