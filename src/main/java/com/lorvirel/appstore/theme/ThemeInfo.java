/*
 * Holds the wallpaper-change broadcast action, its extra key and six background names, plus a
 * per-theme record of name, bitmap, resource ids and a selection value. The search result screen
 * listens for this action, reads the extra key to pick a background, and falls back to the first
 * name when reading the extra throws.
 */
package com.lorvirel.appstore.theme;

import android.graphics.Bitmap;

public class ThemeInfo {
    public static final String ChangeWallpaperAction="com.lorvirel.appstore.wallpaper";
    public static final String WallpaperExtraName="backgroundchange";
    public static final String BacName1="bac1";
    public static final String BacName2="bac2";
    public static final String BacName3="bac3";
    public static final String BacName4="bac4";
    public static final String BacName5="bac5";
    public static final String BacName6="bac6";

    /**
     * Shared mutable static, so every reader sees whatever was last assigned; it starts as the
     * first background name.
     */
    public static String CurrentThemeNAME=BacName1;

    private String name;
    private Bitmap bitmap;
    private int resID;
    /**
     * Kept as an int rather than a boolean, with zero as its initial value.
     */
    private int selected=0;
    private int cirResID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public  int getResID() {
        return resID;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getCirResID() {
        return cirResID;
    }

    public void setCirResID(int cirResID) {
        this.cirResID = cirResID;
    }
}
