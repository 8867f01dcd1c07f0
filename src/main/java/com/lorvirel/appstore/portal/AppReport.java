/*
 * Builds a report of app id, operation type and result as ContentValues and sends it on its own
 * AppNetComThread under a command index, so callers never wait on the network. The type codes and
 * the result codes share values such as "100" and "200" and are told apart only by the key they
 * are stored under. appReportToServer posts command 18 with three keys, while
 * appClientOrderRelation posts command 19 with only the app id.
 */
package com.lorvirel.appstore.portal;

import android.content.ContentValues;

/**
 * 应用操作上报.
 */
public class AppReport {
	/**
	 * 选择上报：普通升级
	 */
	public static final String APP_REP_UPGRADE = "100";

	/**
	 * 选择上报：强制升级
	 */
	public static final String APP_REP_FORCE_UPGRADE = "200";

	/**
	 * 选择上报：下载
	 */
	public static final String APP_REP_DOWNLOAD = "300";

	/**
	 * 选择上报：安装
	 */
	public static final String APP_REP_LOAD = "400";

	/**
	 * 选择上报：卸载
	 */
	public static final String APP_REP_UNLOAD = "500";

	/**
	 * 结果上报：成功
	 */
	public static final String APP_REP_RESULT_SUCCS = "100";

	/**
	 * 结果上报：失败
	 */
	public static final String APP_REP_RESULT_FAILED = "200";

	/**
	 * APP选择上报、结果上报.
	 * 
	 * @param appid
	 *            应用ID
	 * @param type
	 *            上报类型 100:升级；200:强制升级；300:下载；400:安装；500:卸载
	 * @param result
	 *            上报结果 100：成功；200：失败
	 */
	public static void appReportToServer(String appid, String type,
			String result) {
		// 封装数据信息
		ContentValues contentValues = new ContentValues();
		// 封装应用ID信息
		contentValues.put("appid", appid);
		// 封装操作类型
		contentValues.put("operatetype", type);
		// 封装上报结果
		contentValues.put("result", result);
		// A fresh thread is made for every report, and the command index and values are set before
		// start() so they are in place when it begins running.
		AppNetComThread thread = new AppNetComThread(null);
		thread.setCmdIndex(18);
		thread.setContentValues(contentValues);
		thread.start();
	}

	/**
	 * APP下单选择上报.
	 * 
	 * @param appid
	 *            应用ID
	 */
	public static void appClientOrderRelation(String appid) {
		// 封装数据信息
		ContentValues contentValues = new ContentValues();
		// 封装应用ID信息
		contentValues.put("appid", appid);
		// Same pattern as appReportToServer, but with command index 19 and only the "appid" key.
		AppNetComThread thread = new AppNetComThread(null);
		thread.setCmdIndex(19);
		thread.setContentValues(contentValues);
		thread.start();
	}
}
