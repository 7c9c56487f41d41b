// Stand-in for Umeng Share's WeChat callback activity (com.umeng.weixin, not served; named as the app calls it): no WeChat app calls back, so it closes at once.
package com.umeng.weixin.a;

import android.app.Activity;
import android.os.Bundle;

public class a_2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
