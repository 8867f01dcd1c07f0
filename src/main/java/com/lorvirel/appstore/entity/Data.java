package com.lorvirel.appstore.entity;

public class Data {

	/**
	 * - 模式0表示 默认情况
	 * - 模式1表示  仅缩放
	 * - 模式2表示  缩放和位移
	 * - 模式3表示  未定义的组合
	 */
	
	public static final int MODEL_DEFAULT = 0;
	public static final int MODEL_SCALE = 1;
	public static final int MODEL_SCALE_AND_TRANSLATE = 2;
	public static final int MODEL_UNDEFINITION = 3;
	
	/**
	 * Holds one of the MODEL_* constants. An unset field is 0, which is MODEL_DEFAULT.
	 */
	public int model;//显示效果
	public String text;//下载链接
	public Object img1;
	public Object img2;
	public Object img3;
	public Object img4;
	public Object img5;
	public int index;// 图的顺序。从左往右
}
