package com.solnenix.forstarriver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean LOG_DEBUG = false;
    public static final String BASE_URL = "https://h5-android-test-oapi.example";
    public static final String API_HOST = "http://dev.example.com/";
    public static final String APPLICATION_ID = "com.jjud.forstarriver";
    public static final String gameId = "YOUR_GAME_ID";
    public static final String platId = "YOUR_PLAT_ID";
    public static final String VERSION_NAME = "1.01.10514";
    public static final int VERSION_CODE = 10110514;
}
