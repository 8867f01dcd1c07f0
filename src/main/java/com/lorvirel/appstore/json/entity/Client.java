package com.lorvirel.appstore.json.entity;

/**
 * The device sent with every request.
 */
public class Client {
	private String dnum;
	private String didtoken;
	private String devmodel;
	private String systemver;
	private String clientver;

	public String getDnum() {
		return dnum;
	}

	public void setDnum(String dnum) {
		this.dnum = dnum;
	}

	public String getDidtoken() {
		return didtoken;
	}

	public void setDidtoken(String didtoken) {
		this.didtoken = didtoken;
	}

	public String getDevmodel() {
		return devmodel;
	}

	public void setDevmodel(String devmodel) {
		this.devmodel = devmodel;
	}

	public String getSystemver() {
		return systemver;
	}

	public void setSystemver(String systemver) {
		this.systemver = systemver;
	}

	public String getClientver() {
		return clientver;
	}

	public void setClientver(String clientver) {
		this.clientver = clientver;
	}
}
