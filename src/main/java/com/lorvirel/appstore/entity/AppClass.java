package com.lorvirel.appstore.entity;

import java.io.Serializable;

/**
 * A class of apps of the XML portal.
 */
public class AppClass implements Serializable {
	private static final long serialVersionUID = 1L;
	private long classid;
	private String title;
	private String icon;
	private String description;
	private int appcount;

	public long getClassid() {
		return classid;
	}

	public void setClassid(long classid) {
		this.classid = classid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getAppcount() {
		return appcount;
	}

	public void setAppcount(int appcount) {
		this.appcount = appcount;
	}
}
