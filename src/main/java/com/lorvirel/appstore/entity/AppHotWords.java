package com.lorvirel.appstore.entity;

import java.io.Serializable;

/**
 * A hot word of the search.
 */
public class AppHotWords implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
