// Stand-in for Umeng Share's UMImage (com.umeng.socialize, not served; named as the app calls it): an image by its address, which the system share sheet does not carry.
package com.umeng.socialize.media;

import android.content.Context;

public class g {
    public g(Context context, String url) {
    }
}
