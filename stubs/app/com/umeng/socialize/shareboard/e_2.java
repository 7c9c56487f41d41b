// Stand-in for Umeng Share's SnsPlatform (com.umeng.socialize, not served; named as the app calls it): one row of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.b.c_2;

public class e_2 {
    public final c_2 platform;

    public e_2(c_2 platform) {
        this.platform = platform;
    }
}
