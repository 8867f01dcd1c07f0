/*
 * System upgrade request that adds a firmware version string to the base request.
 */
package com.lorvirel.appstore.json.entity;

public class SysUpgradeResquest extends BaseRequest{
    //固件版本号
    private String upgradever;

    public String getUpgradever() { return upgradever;   }
    public void setUpgradever(String upgradever) {
        this.upgradever = upgradever;
    }
}
