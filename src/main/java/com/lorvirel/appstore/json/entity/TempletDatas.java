package com.lorvirel.appstore.json.entity;

/**
 * The cached tiles of one menu.
 */
public class TempletDatas {
	private String menuid;
	private String data_json;
	private String data_uptime;

	public String getMenuid() {
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getData_json() {
		return data_json;
	}

	public void setData_json(String data_json) {
		this.data_json = data_json;
	}

	public String getData_uptime() {
		return data_uptime;
	}

	public void setData_uptime(String data_uptime) {
		this.data_uptime = data_uptime;
	}
}
