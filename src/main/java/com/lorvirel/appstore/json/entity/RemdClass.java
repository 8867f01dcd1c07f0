package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * A list of apps with their total.
 */
public class RemdClass {
	private List<App> app;
	private int appcount;

	public List<App> getApp() {
		return app;
	}

	public void setApp(List<App> app) {
		this.app = app;
	}

	public int getAppcount() {
		return appcount;
	}

	public void setAppcount(int appcount) {
		this.appcount = appcount;
	}
}
