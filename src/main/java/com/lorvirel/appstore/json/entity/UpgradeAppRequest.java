package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * Sends the installed apps to check for upgrades.
 */
@SuppressWarnings("serial")
public class UpgradeAppRequest extends BaseRequest {
	private List<App> app;

	public List<App> getApp() {
		return app;
	}

	public void setApp(List<App> app) {
		this.app = app;
	}
}
