/*
 * Holds the server base URLs, the request header names and the mutable static values sent with
 * requests. HttpClient.buildRequestWithHeader reads id, token, softVersion, androidId and hd into
 * headers. ApiUtils.buildQueryString adds hd, platform, appver and channel to every query it
 * builds. Both read these fields at call time, so a change only affects requests built afterwards.
 */
package com.evvinex.hanon.api;

public class Api {
    public static final String BASE_URL = "http://legacy.scoreservice.example/po/api/v1/";
    private static final String BASE_URL_PRODUCT = "http://legacy.scoreservice.example/po/api/v1/";
    private static final String BASE_URL_LOCAL = "http://local.devbackend.example/po/api/v1/";

    private static final String BASE_URL_PRODUCT_V2 = "http://legacy.scoreservice.example/po/api/v2/";
    public static final String BASE_URL_V2 = "http://legacy.scoreservice.example/po/api/v2/";
    private static final String BASE_URL_LOCAL_V2 = "http://local.devbackend.example/po/api/v2/";

    public static final String BASE_URL_PRODUCT_V3 = "http://api.devbackend.example";
    public static final String BASE_URL_V3 = "http://api.scoreservice.example";
    public static final String BASE_URL_LOCAL_V3 = "http://api.scoreservice.example";

    public static final String TOKEN = "token";
    public static final String ID = "id";
    public static final String OS = "os";

    public static final String DEVICE_CODE = "deviceCode";
    public static final String ROM = "rom";
    public static final String SOFT_VERSION = "softVersion";
    public static final String BRAND = "brand";
    public static final String VERSION = "version";

    /**
     * Mutable session and device values that HttpClient sends as request headers.
     */
    public static int id = 0;
    public static String token = "";
    public static String androidId = "";
    public static String softVersion = "";
    public static final String ANDROID = "1";

    public static String hd = "0";

    /**
     * Defaults to the ANDROID constant's string; PAD supplies the other possible value.
     */
    public static String platform = Platform.ANDROID.value;
    public static String appver = "";
    public static String channel = "";

    /**
     * Each platform carries the string that goes into the platform query parameter.
     */
    public enum Platform {
        ANDROID("android"),
        PAD("pad");

        public String value;

        Platform(String value) {
            this.value = value;
        }
    }
}
