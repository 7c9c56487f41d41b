// Stand-in for Umeng Share's UMImage (com.umeng.socialize, not served; named as the app calls it): an image by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class g {
    public final String url;

    public g(Context context, String url) {
        this.url = url;
    }
}
