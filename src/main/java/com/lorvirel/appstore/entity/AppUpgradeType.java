/*
 * Upgrade codes: 0 for none, 100 for normal and 200 for enforced.
 */
package com.lorvirel.appstore.entity;

public class AppUpgradeType {

    public static final int UPGRADE_TYPE_NORMAL = 100;

    public static final int UPGRADE_TYPE_ENFORCE = 200;

    public static final int UPGRADE_TYPE_NONE = 0;

}
