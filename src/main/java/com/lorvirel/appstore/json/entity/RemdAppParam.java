package com.lorvirel.appstore.json.entity;

/**
 * The app and page of recommendations or remarks asked for.
 */
public class RemdAppParam {
	private String appid;
	private String apkpkgname;
	private Integer start;
	private Integer count;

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

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}
