/*
 * Thin static wrappers that pass app start-up, activity resume and pause, page start and end, and
 * named events to MobclickAgent, so callers never touch the analytics library directly.
 */
package com.evvinex.hanon.helper;

import android.content.Context;

import com.umeng.a.a_2;
import com.umeng.analytics.MobclickAgent;

public final class AnalyticsUtils {

    /**
     * Starts the agent with a configuration built from the context and two values a_2 returns for
     * it, then turns off debug mode and automatic activity duration tracking.
     */
    public final static void init(Context context) {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, a_2.a(context), a_2.b(context)));
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
    }

    public final static void onResume(Context activity) {
        MobclickAgent.onResume(activity);
    }

    public final static void onPause(Context activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * With activity duration tracking off, page timing comes from paired start and end calls, so
     * each onPageStart should be matched by an onPageEnd with the same name.
     */
    public final static void onPageStart(String pageName){
        MobclickAgent.onPageStart(pageName);
    }

    public final static void onPageEnd(String pageName){
        MobclickAgent.onPageEnd(pageName);
    }

    public final static void onEvent(Context activity, String event) {
        MobclickAgent.onEvent(activity, event);
    }

}
