/*
 * Holds shared integer codes and two string names. The codes are tags 1 to 5 for the screen that
 * opens an app's detail page, rating levels 0 to 5, status icon codes 0 to 2 for a grid item, and
 * rank badge codes 0 to 3, where 0 shows no badge.
 */
package com.lorvirel.appstore.util;

public class AppConstant {

	/**
	 * 判断是否从各类GridView(精华、排行、分类、专题、首页)中跳转到具体的应用APP详情时的常量
	 */
	public static final int CLAZZTAG_ESSENCEACTIVITY = 1;

	public static final int CLAZZTAG_RANKACTIVITY = 2;

	public static final int CLAZZTAG_CATEGORYACTIVITY = 3;

	public static final int CLAZZTAG_SPECIALTOPICACTIVITY = 4;

	public static final int CLAZZTAG_HOME = 5;

	/**
	 * App的评价
	 */
	public static final int ASSESS_LEVEL_ZERO = 0;

	public static final int ASSESS_LEVEL_ONE = 1;

	public static final int ASSESS_LEVEL_TWO = 2;

	public static final int ASSESS_LEVEL_THREE = 3;

	public static final int ASSESS_LEVEL_FOUR = 4;

	public static final int ASSESS_LEVEL_FIVE = 5;

	/**
	 * 显示在 AppStore的应用列表中左上角的图标，表示状态 0：默认状态（就是没有图标） 1:已安装 2：可以更新
	 */
	public static final int GRIDVIEW_ITEM_TAG_DEFAULT_ICON = 0;
	public static final int GRIDVIEW_ITEM_TAG_INSTALLED_ICON = 1;
	public static final int GRIDVIEW_ITEM_TAG_UPDATE_ICON = 2;

	/**
	 * AppStore应用列表中特殊需求，即显示在应用列表中图片右上角的一些排行信息标志 0：默认状态，即不显示“排行标志”
	 * 1，2，3:分别表示第一，第二，第三
	 */
	public static final int GRIDVIEW_ITEM_RANK_TOP_DEFAULT = 0;
	public static final int GRIDVIEW_ITEM_RANK_TOP_NUM_1 = 1;
	public static final int GRIDVIEW_ITEM_RANK_TOP_NUM_2 = 2;
	public static final int GRIDVIEW_ITEM_RANK_TOP_NUM_3 = 3;

	/**
	 * 亮家CALLED PAGE
	 */
	public static final String PROFILE_CENTER_USERMANAGER_APP_PKG = "com.tcl.xian.tclUsermanager";
	public static final String PROFILE_CENTER_USERMANAGER_APP_CLS = "com.tcl.xian.tclUsermanager.PageActivity";

}
