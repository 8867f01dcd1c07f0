/*
 * Action strings for broadcasts about app upgrade, install and uninstall; senders and receivers
 * must use these exact values to match.
 */
package com.lorvirel.appstore.entity;

public class AppBroadcastType {

    public static final String BROADCAST_TYPE_APPUPGRADE = "com.lorvirel.install.Broadcast.APPUPGRADE";

    public static final String BROADCAST_TYPE_INSTALL = "com.lorvirel.install.Broadcast.INSTALL";

    public static final String BROADCAST_TYPE_UNINSTALL = "com.lorvirel.install.Broadcast.UNINSTALL";

}
