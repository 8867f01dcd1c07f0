/*
 * Request that adds app class parameters, a location and a partner class to BaseRequest; the
 * JSONType annotation fixes the order in which fastjson writes the listed properties.
 */
package com.lorvirel.appstore.json.entity;

import com.alibaba.fastjson.annotation.JSONType;

/** 请求菜单信息  根据分类ID查询 */
@JSONType(orders={"parameter","location", "appclass", "partnerclass","apiversion"})
@SuppressWarnings("serial")
public class GetByClassIdResquest extends BaseRequest {
	// Typed as AppClassParam, not the AppClass used in GetByClassIdResponse.
	private AppClassParam appclass;
	private Location location;
	private Partnerclass partnerclass;

	public AppClassParam getAppclass() {
		return appclass;
	}

	public void setAppclass(AppClassParam appclass) {
		this.appclass = appclass;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Partnerclass getPartnerclass() {
		return partnerclass;
	}

	public void setPartnerclass(Partnerclass partnerclass) {
		this.partnerclass = partnerclass;
	}

}
