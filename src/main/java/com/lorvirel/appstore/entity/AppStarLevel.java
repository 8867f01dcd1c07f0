/*
 * Holds a per-object rating count and a class-wide last position, both ints that start at 0.
 */
package com.lorvirel.appstore.entity;

public class AppStarLevel {

    private int ratcount;

    /**
     * Static, so one value is shared by every instance in the process and is read and set only
     * through the static accessors.
     */
    private static int lastPosition = 0;

    public int getRatcount() {
        return ratcount;
    }

    public void setRatcount(int ratcount) {
        this.ratcount = ratcount;
    }

    public static int getLastPosition() {
        return lastPosition;
    }

    public static void setLastPosition(int lastPosition) {
        AppStarLevel.lastPosition = lastPosition;
    }

}
