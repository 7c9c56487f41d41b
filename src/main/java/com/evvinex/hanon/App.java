/*
 * Sets up process-wide services when the application process starts: crash reporting, image
 * loading over the shared HTTP client, analytics, channel tagging, sharing and push. It then
 * publishes the application context and a Glide request manager as static fields that the rest of
 * the program reads. Foreground and background transitions are passed on as analytics events.
 */
package com.evvinex.hanon;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.b.f;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvinex.hanon.api.Api;
import com.evvinex.hanon.api.HttpClient;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.helper.ShareUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;

public class App extends BaseApplication {
    /**
     * Built only at the end of onCreate, so it stays null until that method has finished.
     */
    public static RequestManager appRequestManager;

    /**
     * Static handle on the application context, assigned at the start of onCreate.
     */
    public static Context appContext;
    private final static String weixinAppId = "YOUR_WEIXIN_APP_ID";
    private final static String weixinAppSecret = "YOUR_WEIXIN_APP_SECRET";
    private final static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
    private final static String weiboAppSecret = "YOUR_WEIBO_APP_SECRET";


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so that later steps, and the request manager built at
        // the end, can use it.
        appContext = this;

        // 初始化bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // 使用共享的HttpClient加载网络资源
        Glide.get(this).register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp.OkHttpUrlLoader.Factory(HttpClient.getHttpClient()));

        // 初始化统计
        AnalyticsUtils.init(this);
        //初始化友盟渠道号
        String channel = AppUtils.getChannel(this);
        com.umeng.a.a_2.b(channel);
        com.umeng.update.c_2.c(channel);
        com.umeng.update.e_2.a(false);
        Log.d("Application","channel: "+channel);
        // Version and channel are computed once here and kept in Api's static fields for the rest
        // of the process.
        Api.appver = AppUtils.getAppVersion(this);
        Api.channel = channel;

        // 初始化分享
        ShareUtils.init(this);
        Config.DEBUG = true;
        // Platform keys are registered before UMShareAPI.get creates the share API for this
        // context.
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);
        PlatformConfig.setSinaWeibo(weiboAppKey, weiboAppSecret,"http://sns.whalecloud.com");
        UMShareAPI.get(this);

        // 初始化极光推送
        f.a(false);
        f.a(this);

        // A process started by a push opens its screen without the splash.
        CollectManager.init(this);

        // 全局请求管理器
        appRequestManager = Glide.with(App.appContext);
    }

    /**
     * Overrides a BaseApplication hook and records the move to the background as one analytics
     * event.
     */
    @Override
    public void onEnterBackground() {
        AnalyticsUtils.onEvent(this, Constants.EVENT_APP_BACKGROUND);
    }

    /**
     * Overrides a BaseApplication hook and records the return to the foreground as one analytics
     * event.
     */
    @Override
    public void onBecomeActive() {
        AnalyticsUtils.onEvent(this, Constants.EVENT_APP_ACTIVE);
    }


}
