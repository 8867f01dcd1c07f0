package com.lorvirel.appstore.json.entity;

/**
 * Asks for one app's detail by id or package.
 */
@SuppressWarnings("serial")
public class GetAppDetailResquest extends BaseRequest {
	private String appid;
	private String apkpkgname;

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
}
