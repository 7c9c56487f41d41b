package com.evvinex.hanon.helper;

import android.content.Context;

import com.umeng.a.c_2;

/**
 * Static forwards to the umeng analytics package, one call per method, with no state of its own.
 */
public final class AnalyticsUtils {

    public final static void init(Context context) {
        c_2.d(context);
        c_2.e(false);
        c_2.d(false);
    }

    public final static void onResume(Context activity) {
        c_2.b(activity);
    }

    public final static void onPause(Context activity) {
        c_2.a(activity);
    }

    public final static void onPageStart(String pageName){
        c_2.a(pageName);
    }

    public final static void onPageEnd(String pageName){
        c_2.b(pageName);
    }

    public final static void onEvent(Context activity, String event) {
        c_2.b(activity, event);
    }

}
