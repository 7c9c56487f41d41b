// Stand-in for the Umeng update config (com.umeng.update, not served; named as the app calls it).
package com.umeng.update;

public class e_2 {
    /** Sets the debug log switch; the stand-in logs nothing. */
    public static void a(boolean debug) {
    }
}
