/*
 * One menu entry from the menu response: its id, its title, the id of the template it uses, and
 * separate last-refresh times for the template and for the data. The times are plain strings, so
 * nothing here checks their format. toString prints every field for logging.
 */
package com.lorvirel.appstore.json.entity;

public class MenuInfo {
    //菜单id
    private Long menuid;
    //菜单标题
    private String title;
    //模板id
    private Long tmpid;
    //模板上次刷新时间
    private String tmp_uptime;
    //数据上次刷新时间
    private String data_uptime;

    public Long getMenuid() {
        return menuid;
    }

    public void setMenuid(Long menuid) {
        this.menuid = menuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTmpid() {
        return tmpid;
    }

    public void setTmpid(Long tmpid) {
        this.tmpid = tmpid;
    }

    public String getTmp_uptime() {
        return tmp_uptime;
    }

    public void setTmp_uptime(String tmp_uptime) {
        this.tmp_uptime = tmp_uptime;
    }

    public String getData_uptime() {
        return data_uptime;
    }

    public void setData_uptime(String data_uptime) {
        this.data_uptime = data_uptime;
    }

    /**
     * Null fields print as the text null because string concatenation converts them.
     */
    @Override
    public String toString() {
        return "MenuInfo [menuid=" + menuid + ", title=" + title + ", tmpid=" + tmpid + ", tmp_uptime=" + tmp_uptime + ", data_uptime=" + data_uptime + "]";
    }
}
