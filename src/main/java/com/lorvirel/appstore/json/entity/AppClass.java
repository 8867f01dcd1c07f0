package com.lorvirel.appstore.json.entity;

import java.util.List;

/**
 * A class of apps with its pictures and a page of its apps.
 */
public class AppClass {
	private Long classid;
	private String title;
	private String icon;
	private String b_url;
	private String m_url;
	private String t_url;
	private int appcount;
	private List<App> app;

	public Long getClassid() {
		return classid;
	}

	public void setClassid(Long classid) {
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

	public String getB_url() {
		return b_url;
	}

	public void setB_url(String b_url) {
		this.b_url = b_url;
	}

	public String getM_url() {
		return m_url;
	}

	public void setM_url(String m_url) {
		this.m_url = m_url;
	}

	public String getT_url() {
		return t_url;
	}

	public void setT_url(String t_url) {
		this.t_url = t_url;
	}

	public int getAppcount() {
		return appcount;
	}

	public void setAppcount(int appcount) {
		this.appcount = appcount;
	}

	public List<App> getApp() {
		return app;
	}

	public void setApp(List<App> app) {
		this.app = app;
	}
}
