/*
 * Reads the distribution channel name from the bundled "/assets/channel.properties" resource under
 * the key "huan.appstore.channel". Any failure, whether the resource is missing, fails to load or
 * lacks the key, is printed and leaves the built-in default; the stream is closed in all cases.
 */
package com.lorvirel.appstore.utils;

import java.io.InputStream;
import java.util.Properties;

public class ChannelUtil {
	private static final String TAG = ChannelUtil.class.getSimpleName();
	
	// -1 is error code.
	static final int ERROR = -1;

	/** * Gets the currently channelNum ,return defaultValue if err . */
	public static String getChannelNum() {
		Logger.i(TAG, "getChannelNum...");
		String str = "HUAN-WANG";
		// readProperties
		Properties pro = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = ChannelUtil.class.getResourceAsStream("/assets/channel.properties");
			pro.load(inputStream);
			// A missing key makes get() return null and toString() throw, which the catch turns
			// into the default.
			str = pro.get("huan.appstore.channel").toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		Logger.i(TAG, "getChannelNum=" + str);
		return str;
	}

}
