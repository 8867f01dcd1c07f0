/*
 * Request that adds a menuid, a boxed Long that stays null until set, to BaseRequest's fields.
 */
package com.lorvirel.appstore.json.entity;

/** 请求区块内列表信息*/

@SuppressWarnings("serial")
public class GetDataResquest extends BaseRequest{
	
	private Long menuid; //菜单id

	public Long getMenuid() {
		return menuid;
	}
	public void setMenuid(Long menuid) {
		this.menuid = menuid;
	} 

	
}
