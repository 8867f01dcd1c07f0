/*
 * Integer codes that tag messages for events such as a finished server request, a network error or
 * a self-upgrade download result, so senders and handlers share one set of values.
 */
package com.lorvirel.appstore.entity;

/**
 * All values differ, so one switch can tell them apart; 0x10 is 16 and 0x11 is 17, declared in
 * reverse order, APP_MSG_PARAMS_REQUEST is 0x24, which is 36 and fills the gap between 35 and 37,
 * codes 29 to 31 are not assigned, and APP_MSG_GO_HOME stands apart at 100.
 */
public class AppMessage {
	/** 请求菜单信息主消息id */
	public static final int APP_MSG_GET_MENU_INFO_END = 1;
	/** 请求菜单信息出错时发的消息id */
	public static final int APP_MSG_APP_NET_ERROR = 0;
	/** 请求区块信息结束 */
	public static final int APP_MSG_GET_BLOCK_END = 2;
	/** 请求区块内的列表数据结束 */
	public static final int APP_MSG_GET_DATA_END = 3;

	/** 通过分类ID获取应用详细信息结束 */
	public static final int APP_MSG_GET_BY_CLASS_ID_END = 4;
	/** 根据应用ID取得应用信息 */
	public static final int APP_MSG_GET_APP_DETAIL_END = 5;
	/** 猜你喜欢等 */
	public static final int APP_MSG_GET_REMD_APP_END = 6;
	/** 应用上报 */
	public static final int APP_MSG_APP_REPORT_END = 7;
	/** 添加应用备注 */
	public static final int APP_MSG_REMAEK_APP_END = 8;
	/** 获取应用备注 */
	public static final int APP_MSG_GET_REMAEKS_END = 9;
	/** 根据应用ID,查询应用的更新信息 */
	public static final int APP_MSG_UPGRADE_APP_END = 10;
	/** 根据关键字查询联想词 */
	public static final int APP_MSG_SEARCH_APP_END = 11;
	/** 获取热词 */
	public static final int APP_MSG_GET_HOT_WORDS_END = 12;
	/** 创建订单 */
	public static final int APP_MSG_CREATE_ORDER_END = 13;
	/** 获取可用余额 */
	public static final int APP_MSG_GET_ORDER_END = 14;
	/** 应用控制 */
	public static final int APP_MSG_CONTROL_APP_END = 15;
	/** 获取帮助信息结束 */
	public static final int APP_MSG_CMD_GET_HELP = 0x11;
	/** 系统升级服务 */
	public static final int APP_MSG_CMD_SYS_UPGRADE_END = 0x10;
	/** 发送更新对话框 */
	public static final int APP_MSG_UPGRADE_APP_POSTTOUPGRADE = 18;

	/** 应用自身更新下载成功 */
	public static final int APP_MSG_SELFUPGRADE_APP_DOWNLOADSUCCESS = 19;
	/** 应用自身更新下载失败 */
	public static final int APP_MSG_SELFUPGRADE_APP_DOWNLODAFAIL = 20;
	/** 应用自身更新,连接超时或其他异常 */
	public static final int APP_MSG_SELFUPGRADE_APP_NETWORKFAIL = 21;
	/** 应用自身更新,从头开始下载 */
	public static final int APP_MSG_SELFUPGRADE_APP_CONTINUE = 22;
	/** 请求管控信息 */
	public static final int APP_MSG_CONTROL_REQUEST = 23;
	/** 应用升级网络请求成功 */
	public static final int APP_MSG_UPGRADE_APP_NETWORKSUCCESS = 24;
	/** 销毁推荐应用升级窗口 */
	public static final int APP_MSG_UPGRADE_APP_PROMPTDESTORY = 25;
	/** 发送下载成功 */
	public static final int APP_MSG_SELFUPGRADE_APP_CANVAS = 26;
	/** 获取第三方开发商信息 */
	public static final int APP_MSG_PARTNERINFO_END = 27;
	/** 应用激活程序上报 */
	public static final int APP_MSG_ACTIVEREPORT_END = 28;
	/** 模拟菜单写入本地SD库 */
	public static final int APP_JSON_CMD_GET_CHRANK_EMD = 32;
	/** 模拟热词写入本地SD库 */
	public static final int APP_JSON_CMD_GET_SEARCHREMD_EMD = 33;
	/** 模拟开机写入本地SD库 */
	public static final int APP_JSON_CMD_GET_STARTUP_EMD = 34;
	/**  获取远程Json参数配置 */
	public static final int APP_MSG_GETPARAMS_END = 35;
	/**  同步更新应用 */
	public static final int APP_MSG_SYNUPDATEAPP = 37;
	/**  更新数据库 */
	public static final int APP_MSG_SYNUPDATEDBAPP = 38;
	/**  应用商店更新提示 */
	public static final int APP_MSG_APPSTOREUPDATETOAST = 39;
	
	/**  获取参数配额 */
	public static final int APP_MSG_PARAMS_REQUEST = 0x24;
	/** 返回主菜单消息ID **/
	public static final int APP_MSG_GO_HOME= 100;
	
}
