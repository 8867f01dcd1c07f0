package com.lorvirel.appstore.entity;

import java.io.Serializable;

/**
 * The user's profile.
 */
public class AppUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String huanid;
	private String birthday;
	private String email;
	private String huanMoney;
	private String mobile;
	private String nickname;
	private String realname;
	private String sex;

	public String getHuanid() {
		return huanid;
	}

	public void setHuanid(String huanid) {
		this.huanid = huanid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHuanMoney() {
		return huanMoney;
	}

	public void setHuanMoney(String huanMoney) {
		this.huanMoney = huanMoney;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
