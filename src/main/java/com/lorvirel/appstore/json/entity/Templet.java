/*
 * Template record holding its id, its last update time and its template JSON, all as strings. The
 * id is a String here while MenuInfo holds tmpid as a Long, so matching the two needs a
 * conversion.
 */
package com.lorvirel.appstore.json.entity;

public class Templet {
    //模板Id
    private String tmpid;
    //模板上次更新时间
    private String tmp_uptime;
    //模板所对应的json
    private String tmp_json;

    public String getTmpid() {
        return tmpid;
    }

    public void setTmpid(String tmpid) {
        this.tmpid = tmpid;
    }

    public String getTmp_uptime() {
        return tmp_uptime;
    }

    public void setTmp_uptime(String tmp_uptime) {
        this.tmp_uptime = tmp_uptime;
    }

    public String getTmp_json() {
        return tmp_json;
    }

    public void setTmp_json(String tmp_json) {
        this.tmp_json = tmp_json;
    }
}
