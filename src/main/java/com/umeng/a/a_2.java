/*
 * Static holder of shared settings. Key and channel can be set directly or are read once from
 * AnalyticsConfig when first asked for while still null. It also holds a version string chosen by
 * c, an optional pair of doubles and a time value that arrives as seconds and is stored as
 * milliseconds.
 */
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

public class a_2 {
    public static int c = 0;
    public static int g;
    private static String appkey = null;
    private static String channel = null;
    public static String a = null;
    public static String b = null;
    public static String d = "";
    public static String e_4 = "";
    public static boolean f = false;
    private static double[] o = null;
    public static boolean h = true;
    public static boolean i = true;
    public static boolean j = true;
    public static boolean k = true;
    public static long l = 30000L;

    public a_2() {
    }

    public static void a(boolean value) {
        f = value;
    }

    public static void a(String value) {
        appkey = value;
    }

    public static void b(String value) {
        channel = value;
    }

    /**
     * Once set by either path the value is cached, so later calls never read AnalyticsConfig
     * again.
     */
    public static String a(Context context) {
        if(appkey == null) {
            appkey = AnalyticsConfig.getAppkey(context);
        }

        return appkey;
    }

    public static String b(Context context) {
        if(channel == null) {
            channel = AnalyticsConfig.getChannel(context);
        }

        return channel;
    }

    /**
     * Only c equal to 1 selects the longer string; any other value gives the shorter one.
     */
    public static String a() {
        if(c == 1) {
            return "5.4.2.0";
        } else {
            return "5.4.2";
        }
    }

    /**
     * Null until the two-argument a has been called; after that it is the same array each time.
     */
    public static double[] b() {
        return o;
    }

    /**
     * The array is created on the first call and overwritten in place afterwards, so any array
     * already returned by b sees the new values.
     */
    public static void a(double first, double second) {
        if(o == null) {
            o = new double[2];
        }

        o[0] = first;
        o[1] = second;
    }

    // Stores the given number of seconds in milliseconds.
    public static void a(long seconds) {
        // The cast applies to seconds before the multiply, so the product is computed as an int:
        // 30 gives 30000, while inputs above 2,147,483 overflow.
        g = (int)seconds * 1000;
    }
}
