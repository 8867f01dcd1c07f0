package com.lorvirel.appstore.json.entity;

/**
 * One app's detail.
 */
public class GetAppDetailResponse extends BaseResponse {
	private App app;

	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}
}
