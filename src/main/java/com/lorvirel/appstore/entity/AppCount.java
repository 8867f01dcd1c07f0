/*
 * Holds a single app count as an int, which reads 0 until it is set.
 */
package com.lorvirel.appstore.entity;

public class AppCount {

    private int appCount;

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }
}
