/*
 * Report of one install or uninstall outcome for an app, identified by app id and package name.
 * Type and issuccess are codes stored as Integer with no range check, so values outside 1 to 2 or
 * 0 to 1 pass through unchanged.
 */
package com.lorvirel.appstore.json.entity;

public class ReportInfo {
    //appid
    private String appid;
    //包名
    private String apkpkgname;
    //操作类型：1：安装；2：卸载；
    private Integer type;
    //结果(是否成功)
    //0：失败
    //1：成功
    private Integer issuccess;


    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getApkpkgname() {
        return apkpkgname;
    }

    public void setApkpkgname(String apkpkgname) {
        this.apkpkgname = apkpkgname;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public Integer getIssuccess() {
        return issuccess;
    }

    public void setIssuccess(Integer issuccess) {
        this.issuccess = issuccess;
    }
}
