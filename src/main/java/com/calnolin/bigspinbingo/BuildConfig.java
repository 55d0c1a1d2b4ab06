package com.calnolin.bigspinbingo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.calnolin.bigspinbingo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "liveAndroid";
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "5.8.3";
    public static final String FLAVOR_Deployment = "live";
    public static final String FLAVOR_platform = "android";
}
