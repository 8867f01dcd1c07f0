package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * The apps the server wants installed or uninstalled.
 */
public class ControlApp {
	private List<App> app;

	public List<App> getApp() {
		return app;
	}

	public void setApp(List<App> app) {
		this.app = app;
	}
}
