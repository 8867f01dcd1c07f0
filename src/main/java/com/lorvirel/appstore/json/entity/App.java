/*
 * Record for one store application as exchanged with the server: listing text, price, package and
 * version data, upgrade policy and local download and install status. It is Serializable, so whole
 * instances can be written with Java serialization. Most accessors pass values through unchanged,
 * while getLevel and getSize turn null into 0.
 */
package com.lorvirel.appstore.json.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class App implements Serializable {
	private String title;// 应用名称
	private String appid;// 应用id
	private String onlinetime;// 上架时间
	private String ver;// 应用版本号
	private Integer level;// 应用评分
	private Integer size;// 应用大小
	private String icon;// Icon地址
	/**
	 * BigDecimal keeps the price exact instead of as a binary floating value.
	 */
	private BigDecimal  charge;// 资费
	private String chargetype;// 计费方式
	private Integer downloadtype;//下载类型   0、在线下载，无下载记录 1、在线下载，已经下载 2、在线下载，有新版本要更新未下载3、非在线下载，无下载记录4、非在线下载，已下载5、非在线下载，已安装6、非在线下载，有新版本要更新未下载7、非在线下载，有新版本要更新已下载
	/**
	 * Unlike size, its getter applies no 0 default, so it may return null.
	 */
	private Integer downloadSized;
	//0 默认状态  -1启动下载   0 初始下载远程下载列表（此时切换到开机页面或者应用下载列表，第一次会出现） 1.远程下载一次 下载完到状态为 2等待安装，未安装到状态下为3等待下载升级信息   4下载时失败，-2为安装失败
	private Integer state;
	/**
	 * Kept as text; nothing here parses it.
	 */
	private String installtime;

	private Integer isremd;// 推荐等级 0=非推荐 1=一级推荐 2=二级推荐
	private Integer isnew;// 新品等级 0=非新品 1=一级新品 2=二级新品
	private String developername;// 开发者名称
	private String category;// 分类名称，用于更新信息显示 移动应用 、网络应用
	private Integer downloadcnt;// 下载次数
	private String fileurl;// APK下载URL
	private String apkpkgname;// APK报名
	private String apkvername;// APK版本中文描述 1.1.1
	/**
	 * Stored as a String, so compare it as a number: as text, 10 sorts before 9.
	 */
	private String apkvercode;// APK版本号,用于判定最新版本 1
	private String apppic;// 应用推广图片
	private Integer upgradetype;// 0=静默升级 １:强制升级 2:提示升级
	private String operatetype;// 更新类型：Upgrade:升级应用，RemdApk:推荐应用，OnOffShelf:上架或下架
	private String description;// 应用描述
	private String paystatus;// Y=可购买，N=已购买，计费应用时使用
	private String versionlog;// 版本更新日志
	/**
	 * 0 means installed here, while isupdate uses 1 for yes; check which field is read before
	 * testing for 0 or 1.
	 */
	private String isinstall;//0,已安装，1没安装
	private String isupdate;//0,不需要更新1,需要更新
	
	public String getInstalltime() {
		return installtime;
	}

	public void setInstalltime(String installtime) {
		this.installtime = installtime;
	}


	/**
	 * May return null; unboxing it to int then throws NullPointerException.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getDownloadtype() {
		return downloadtype;
	}

	public void setDownloadtype(Integer downloadtype) {
		this.downloadtype = downloadtype;
	}

	public Integer getDownloadSized() {
		return downloadSized;
	}

	public void setDownloadSized(Integer downloadSized) {
		this.downloadSized = downloadSized;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOnlinetime() {
		return onlinetime;
	}

	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	/**
	 * Null becomes 0, so a reply with no level still unboxes safely to 0.
	 */
	public Integer getLevel() {
		return  level == null ? Integer.valueOf(0) : level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	/**
	 * Same null-to-0 rule as getLevel, e.g. a missing size reads as 0.
	 */
	public Integer getSize() {
		return  size == null ? Integer.valueOf(0) : size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}


	public BigDecimal getCharge() {
		return charge;
	}

	public void setCharge(BigDecimal charge) {
		this.charge = charge;
	}

	public String getChargetype() {
		return chargetype;
	}

	public void setChargetype(String chargetype) {
		this.chargetype = chargetype;
	}

	public Integer getIsremd() {
		return isremd;
	}

	public void setIsremd(Integer isremd) {
		this.isremd = isremd;
	}

	public Integer getIsnew() {
		return isnew;
	}

	public void setIsnew(Integer isnew) {
		this.isnew = isnew;
	}

	public String getDevelopername() {
		return developername;
	}

	public void setDevelopername(String developername) {
		this.developername = developername;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getDownloadcnt() {
		return downloadcnt;
	}

	public void setDownloadcnt(Integer downloadcnt) {
		this.downloadcnt = downloadcnt;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getApkpkgname() {
		return apkpkgname;
	}

	public void setApkpkgname(String apkpkgname) {
		this.apkpkgname = apkpkgname;
	}

	public String getApkvername() {
		return apkvername;
	}

	public void setApkvername(String apkvername) {
		this.apkvername = apkvername;
	}

	public String getApkvercode() {
		return apkvercode;
	}

	public void setApkvercode(String apkvercode) {
		this.apkvercode = apkvercode;
	}

	public String getApppic() {
		return apppic;
	}

	public void setApppic(String apppic) {
		this.apppic = apppic;
	}

	public Integer getUpgradetype() {
		return upgradetype;
	}

	public void setUpgradetype(Integer upgradetype) {
		this.upgradetype = upgradetype;
	}
	

	public String getOperatetype() {
		return operatetype;
	}

	public void setOperatetype(String operatetype) {
		this.operatetype = operatetype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getVersionlog() {
		return versionlog;
	}

	public void setVersionlog(String versionlog) {
		this.versionlog = versionlog;
	}
	

	public String getIsinstall() {
		return isinstall;
	}

	public void setIsinstall(String isinstall) {
		this.isinstall = isinstall;
	}

	public String getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	/**
	 * Lists most fields but leaves out downloadtype, downloadSized, state, installtime, isinstall
	 * and isupdate.
	 */
	@Override
	public String toString() {
		return "App [title=" + title + ", appid=" + appid + ", onlinetime=" + onlinetime + ", ver=" + ver + ", level="
				+ level + ", size=" + size + ", icon=" + icon + ", charge=" + charge +  ", chargetype=" + chargetype + ", isremd=" + isremd + ", isnew=" + isnew + ", developername=" + developername + ", category=" + category + ", downloadcnt=" + downloadcnt + ", fileurl="
				+ fileurl + ", apkpkgname=" + apkpkgname + ", apkvername=" + apkvername + ", apkvercode=" + apkvercode
				+ ", apppic=" + apppic + ", upgradetype=" + upgradetype + ", operatetype=" + operatetype + ", description=" + description
				+ ", paystatus=" + paystatus +  ", versionlog=" + versionlog + "]";
	}

}
