package com.lorvirel.appstore.json.entity;

/**
 * Asks for an order of one app.
 */
@SuppressWarnings("serial")
public class CreateOrderResquest extends BaseRequest {
	private String appid;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
