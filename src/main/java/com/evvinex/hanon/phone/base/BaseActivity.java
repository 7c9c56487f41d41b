package com.evvinex.hanon.phone.base;

import android.support.v4.app.FragmentActivity;

import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.SongHelper;

/**
 * Base of the phone screens. It sets no content and no window feature, so subclasses may still
 * request FEATURE_NO_TITLE after super.onCreate. Each resumed screen becomes the context for
 * analytics, song playback and the login prompt.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
        SongHelper.init(this);
        CollectManager.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }
}
