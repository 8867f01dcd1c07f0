/*
 * Holds the size, own ID and the IDs of the items to its left and above for one menu tile, plus a
 * spacing value, so tiles can be placed relative to their neighbours; gap starts at 4 unless
 * setGap changes it.
 */
package com.lorvirel.appstore.entity;

/**
 * 菜单项的布局属性
 */
public class Square{
	/**
	 * 方块宽度
	 */
	private int width;
	/**
	 * 方块高度
	 */
	private int hight;
	/**
	 * 自身的ID标识
	 */
	private int selfid;
	/**
	 * 依赖左方菜单项的ID标识
	 */
	private int leftid;
	/**
	 * 依赖上方菜单项的ID标识
	 */
	private int topid;
	/**
	 * 间距
	 */
	private int gap=4;
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	/**
	 * Spelled hight, so bean-style accessors expose the property under that name rather than
	 * height.
	 */
	public int getHight() {
		return hight;
	}
	public void setHight(int hight) {
		this.hight = hight;
	}
	public int getSelfid() {
		return selfid;
	}
	public void setSelfid(int selfid) {
		this.selfid = selfid;
	}
	public int getLeftid() {
		return leftid;
	}
	public void setLeftid(int leftid) {
		this.leftid = leftid;
	}
	public int getTopid() {
		return topid;
	}
	public void setTopid(int topid) {
		this.topid = topid;
	}
	public int getGap() {
		return gap;
	}
	public void setGap(int gap) {
		this.gap = gap;
	}
}
