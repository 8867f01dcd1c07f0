/*
 * Request that adds one boxed topx count to BaseRequest's fields; it stays null until set.
 */
package com.lorvirel.appstore.json.entity;

/**
 * 获取热门词排行
 */

@SuppressWarnings("serial")
public class GetChrankRequest extends BaseRequest{
	private Integer topx; //最热门词汇排序基数 

	public Integer getTopx() {
		return topx;
	}

	public void setTopx(Integer topx) {
		this.topx = topx;
	}
	
	
}
