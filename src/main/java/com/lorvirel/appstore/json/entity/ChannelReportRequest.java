/*
 * Activation report request that adds one Activeinfo object to the fields inherited from
 * BaseRequest.
 */
package com.lorvirel.appstore.json.entity;

/**
 * 电视激活上报
 */
@SuppressWarnings("serial")
public class ChannelReportRequest extends BaseRequest {
	private Activeinfo activeinfo; // 激活信息

	public Activeinfo getActiveinfo() {
		return activeinfo;
	}

	public void setActiveinfo(Activeinfo activeinfo) {
		this.activeinfo = activeinfo;
	}  
	
}
