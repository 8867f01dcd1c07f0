package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * The installed apps that have a newer version.
 */
public class UpgradeAppResponse extends BaseResponse {
	private List<App> app;

	public List<App> getApp() {
		return app;
	}

	public void setApp(List<App> app) {
		this.app = app;
	}
}
