/*
 * Parameter response carrying two length settings and the latest app update time as a string. Both
 * lengths are Integer, so a key missing from the JSON leaves the field null, and callers that
 * unbox them must check for null first.
 */
package com.lorvirel.appstore.json.entity;

public class ParamResponse extends BaseResponse{
    //升级排除长度
    private Integer upgradelength;
    //菜单长度
    private Integer controllength;
    //APP最新更新时间
    private String ac_uptime;


    public Integer getUpgradelength() {
        return upgradelength;
    }

    public void setUpgradelength(Integer upgradelength) {
        this.upgradelength = upgradelength;
    }

    public Integer getControllength() {
        return controllength;
    }

    public void setControllength(Integer controllength) {
        this.controllength = controllength;
    }

    public String getAc_uptime() {
        return ac_uptime;
    }

    public void setAc_uptime(String ac_uptime) {
        this.ac_uptime = ac_uptime;
    }
}
