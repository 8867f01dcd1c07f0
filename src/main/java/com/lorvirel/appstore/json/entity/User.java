package com.lorvirel.appstore.json.entity;

/**
 * The user sent with every request.
 */
public class User {
	private String huanid;
	private String token;

	public String getHuanid() {
		return huanid;
	}

	public void setHuanid(String huanid) {
		this.huanid = huanid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
