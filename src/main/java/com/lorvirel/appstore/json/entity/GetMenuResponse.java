/*
 * Menu response that pairs the time the menu was last updated with the list of menu entries.
 * Fastjson reads and writes both under their underscore names through the matching getters and
 * setters.
 */
package com.lorvirel.appstore.json.entity;

import java.util.List;

public class GetMenuResponse extends BaseResponse {
    //菜单上次更新时间
    private String menu_uptime;

    private List<MenuInfo> menuinfo;

    public String getMenu_uptime() {
        return menu_uptime;
    }

    public void setMenu_uptime(String menu_uptime) {
        this.menu_uptime = menu_uptime;
    }

    public List<MenuInfo> getMenuinfo() {
        return menuinfo;
    }

    public void setMenuinfo(List<MenuInfo> menuinfo) {
        this.menuinfo = menuinfo;
    }
}
