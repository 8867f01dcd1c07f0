/*
 * Response carrying one AppClass and one Partnerclass object on top of the BaseResponse envelope;
 * either is null until set.
 */
package com.lorvirel.appstore.json.entity;

/**
 * 通过分类ID获取应用详细信息
 */
@SuppressWarnings("serial")
public class GetByClassIdResponse extends BaseResponse {
	private AppClass appclass;
	private Partnerclass partnerclass;

	public AppClass getAppclass() {
		return appclass;
	}

	public void setAppclass(AppClass appclass) {
		this.appclass = appclass;
	}

	public Partnerclass getPartnerclass() {
		return partnerclass;
	}

	public void setPartnerclass(Partnerclass partnerclass) {
		this.partnerclass = partnerclass;
	}

}
