package com.lorvirel.appstore.json.entity;

/**
 * One operation on an app reported to the server.
 */
public class Operate {
	private String appid;
	private String apkpkgname;
	private String operatetype;
	private String result;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getApkpkgname() {
		return apkpkgname;
	}

	public void setApkpkgname(String apkpkgname) {
		this.apkpkgname = apkpkgname;
	}

	public String getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(String operatetype) {
		this.operatetype = operatetype;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
