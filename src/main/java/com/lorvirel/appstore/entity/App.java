package com.lorvirel.appstore.entity;

import java.io.Serializable;

/**
 * An app of the XML portal: what it is, where to get it, and its state on this TV.
 */
public class App implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String appid;
	private String onlinetime;
	private String ver;
	private Integer level;
	private long size;
	private String icon;
	private double charge;
	private String chargetype;
	private Integer isremd;
	private Integer isnew;
	private String developername;
	private String category;
	private Integer downloadcnt;
	private String fileurl;
	private String apkpkgname;
	private String apkvername;
	private String apkvercode;
	private String apppic;
	private Integer upgradetype;
	private String operatetype;
	private String description;
	private int paystatus;
	private String versionlog;
	private String appPic1;
	private String appPic2;
	private String appPic3;
	private String appPic4;
	private String appPic5;
	private String apptype;
	private String attribute;
	private String collecttime;
	private String md5;
	private String midicon;
	private String paytime;
	private String resolution;
	private String iscollect;
	private int appstatus;
	private int downloadType;
	private int downloadcount;
	private int isUpdate;
	private int remarkLevel;
	private int searchcount;
	private long downloadSize;
	private long verid;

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

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public double getCharge() {
		return charge;
	}

	public void setCharge(double charge) {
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

	public int getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	public String getVersionlog() {
		return versionlog;
	}

	public void setVersionlog(String versionlog) {
		this.versionlog = versionlog;
	}

	public String getAppPic1() {
		return appPic1;
	}

	public void setAppPic1(String appPic1) {
		this.appPic1 = appPic1;
	}

	public String getAppPic2() {
		return appPic2;
	}

	public void setAppPic2(String appPic2) {
		this.appPic2 = appPic2;
	}

	public String getAppPic3() {
		return appPic3;
	}

	public void setAppPic3(String appPic3) {
		this.appPic3 = appPic3;
	}

	public String getAppPic4() {
		return appPic4;
	}

	public void setAppPic4(String appPic4) {
		this.appPic4 = appPic4;
	}

	public String getAppPic5() {
		return appPic5;
	}

	public void setAppPic5(String appPic5) {
		this.appPic5 = appPic5;
	}

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getCollecttime() {
		return collecttime;
	}

	public void setCollecttime(String collecttime) {
		this.collecttime = collecttime;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMidicon() {
		return midicon;
	}

	public void setMidicon(String midicon) {
		this.midicon = midicon;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public int getAppstatus() {
		return appstatus;
	}

	public void setAppstatus(int appstatus) {
		this.appstatus = appstatus;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public int getDownloadcount() {
		return downloadcount;
	}

	public void setDownloadcount(int downloadcount) {
		this.downloadcount = downloadcount;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getRemarkLevel() {
		return remarkLevel;
	}

	public void setRemarkLevel(int remarkLevel) {
		this.remarkLevel = remarkLevel;
	}

	public int getSearchcount() {
		return searchcount;
	}

	public void setSearchcount(int searchcount) {
		this.searchcount = searchcount;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public long getVerid() {
		return verid;
	}

	public void setVerid(long verid) {
		this.verid = verid;
	}
}
