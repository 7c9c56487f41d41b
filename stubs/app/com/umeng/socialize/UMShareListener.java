// Stand-in for Umeng Share's UMShareListener (com.umeng.socialize, not served).
package com.umeng.socialize;

import com.umeng.socialize.b.c_2;

public interface UMShareListener {
    void onStart(c_2 media);

    void onResult(c_2 media);

    void onError(c_2 media, Throwable throwable);

    void onCancel(c_2 media);
}
