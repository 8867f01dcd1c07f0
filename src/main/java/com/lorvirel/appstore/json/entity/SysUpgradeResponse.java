package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * The store's own upgrade.
 */
public class SysUpgradeResponse extends BaseResponse {
	private List<App> app;

	public List<App> getApp() {
		return app;
	}

	public void setApp(List<App> app) {
		this.app = app;
	}
}
