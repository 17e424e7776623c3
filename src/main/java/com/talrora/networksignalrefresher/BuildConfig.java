package com.talrora.networksignalrefresher;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talrora.networksignalrefresher";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "googleplayAPI22above";
    public static final int VERSION_CODE = 66;
    public static final String VERSION_NAME = "10.0.2";
}
