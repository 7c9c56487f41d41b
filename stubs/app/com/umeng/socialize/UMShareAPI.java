// Stand-in for Umeng Share's UMShareAPI (com.umeng.socialize, not served): no platform app answers, so there is no result to take back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Takes a platform's answer; {@link ShareAction#share()} reports its result itself. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
