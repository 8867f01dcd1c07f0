/*
 * Layout record for one block: its view id, width and height, and the view ids of the blocks to
 * its left and above, so each block can be placed relative to its neighbours.
 */
package com.lorvirel.appstore.json.entity;

public class Block {
	/** 模块ID .  是否必须*/
	private Long viewid;
	/** 区块宽度,. 是否必须*/
	private String width;
	/** 区块高度,. 是否必须*/
	private String height;
	/** 左边viewid .  是否必须*/
	private Long l_viewid;
	/** 上边viewid .  是否必须*/
	private Long t_viewid;

	public Long getViewid() {
		return viewid;
	}

	public void setViewid(Long viewid) {
		this.viewid = viewid;
	}



	/**
	 * Width and height stay text as received; convert them before any arithmetic.
	 */
	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Boxed Long, so it is null until set, unlike a primitive that would read as 0.
	 */
	public Long getL_viewid() {
		return l_viewid;
	}

	public void setL_viewid(Long l_viewid) {
		this.l_viewid = l_viewid;
	}

	public Long getT_viewid() {
		return t_viewid;
	}

	public void setT_viewid(Long t_viewid) {
		this.t_viewid = t_viewid;
	}

	
	/**
	 * Includes all five fields, with nulls printed as null.
	 */
	@Override
	public String toString() {
		return "Block [viewid=" + viewid + ", width=" + width
				+ ", height=" + height + ", l_viewid=" + l_viewid + ", t_viewid=" + t_viewid + "]";
	}
}
