package com.lorvirel.appstore.portal;

/**
 * 服务端返回码.
 */
public class AppNetError {
	/**
	 * 0000:APP状态信息服务端处理成功
	 */
	public static final String NET_RET_SUCCESSED = "0000";
	/**
	 * 0001:应用未购买
	 */
	public static final String NET_RET_APPNOTBUY = "0001";
	/**
	 * 0002:应用不可用，例如下架
	 */
	public static final String NET_RET_APPDISABLE = "0002";
	/**
	 * 0003:认证码不匹配
	 */
	public static final String NET_RET_KEYNOMATCH = "0003";
	/**
	 * 8001:APPID不匹配
	 */
	public static final String NET_RET_APPIDNOMATCH = "8001";
	/**
	 * 9999:其它错误
	 */
	public static final String NET_RET_OTHERERROR = "9999";
	/**
	 * 2000:释放(未知)消息
	 */
	public static final String NET_RET_NORMAL = "2000";
}
