package com.lorvirel.appstore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An order for paid apps.
 */
public class AppOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<App> appList;
	private String notifyUrl;
	private String paykey;
	private String serialno;

	public List<App> getAppList() {
		return appList;
	}

	public void setAppList(List<App> appList) {
		this.appList = appList;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getPaykey() {
		return paykey;
	}

	public void setPaykey(String paykey) {
		this.paykey = paykey;
	}

	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}
}
