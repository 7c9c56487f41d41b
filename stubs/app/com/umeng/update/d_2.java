// Stand-in for the Umeng update listener (com.umeng.update, not served; named as the app calls it).
package com.umeng.update;

public interface d_2 {
    /** Hears a check's status (0 a newer version, 1 none, 3 no answer) and, with 0, the newer version's details. */
    void a(int updateStatus, f updateInfo);
}
