package com.lorvirel.appstore.json.entity;

/**
 * One remark on an app.
 */
public class Remark {
	private String appid;
	private String apkpkgname;
	private String nickname;
	private Integer level;
	private String content;
	private String time;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
