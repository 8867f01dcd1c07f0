package com.lorvirel.appstore;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
