// Stand-in for Umeng Share's PlatformConfig (com.umeng.socialize, not served): no platform is reached, so the app keys are not needed.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
