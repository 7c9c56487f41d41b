// Stand-in for Umeng Share's Weibo callback activity (com.umeng.socialize, not served; named as the app calls it): no Weibo app calls back, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class k extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
