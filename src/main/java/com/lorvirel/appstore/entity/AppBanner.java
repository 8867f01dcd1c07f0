package com.lorvirel.appstore.entity;

import java.io.Serializable;

/**
 * A banner of the home page: an app or a class to open.
 */
public class AppBanner implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appOrClassid;
	private String icon;
	private String title;
	private int type;

	public String getAppOrClassid() {
		return appOrClassid;
	}

	public void setAppOrClassid(String appOrClassid) {
		this.appOrClassid = appOrClassid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
