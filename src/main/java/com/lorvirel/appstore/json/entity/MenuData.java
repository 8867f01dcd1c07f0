package com.lorvirel.appstore.json.entity;

/**
 * One tile of a menu page.
 */
public class MenuData {
	private int type;
	private String title;
	private String dataid;
	private String b_url;
	private String m_url;
	private String t_url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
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
}
