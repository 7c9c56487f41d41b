/*
 * Keeps a running count of started activities through the lifecycle callbacks it registers on
 * itself. The count's crossings of zero call two hooks, which have empty bodies here and can be
 * overridden.
 */
package com.evvinex.hanon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities: the first start after none tells onBecomeActive, the last stop
 * tells onEnterBackground.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities. The post-increment test on start and the pre-decrement
     * test on stop make zero the boundary: going from 0 to 1 calls onBecomeActive, and going from
     * 1 to 0 calls onEnterBackground.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the counter never moves and neither hook runs.
        registerActivityLifecycleCallbacks(this);
    }

    public void onEnterBackground() {
    }

    public void onBecomeActive() {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) onBecomeActive();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) onEnterBackground();
    }

    /**
     * Only the started and stopped callbacks touch the count; the remaining callbacks have empty
     * bodies.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
