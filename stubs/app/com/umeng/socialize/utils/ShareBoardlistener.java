// Stand-in for Umeng Share's ShareBoardlistener (com.umeng.socialize, not served).
package com.umeng.socialize.utils;

import com.umeng.socialize.b.c_2;
import com.umeng.socialize.shareboard.e_2;

public interface ShareBoardlistener {
    /** Hears the row picked on the share board. */
    void a(e_2 boardItem, c_2 media);
}
