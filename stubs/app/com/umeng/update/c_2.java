// Stand-in for the Umeng update agent (com.umeng.update, not served; named as the app calls it): no update server is reached, so every check reports "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The update agent. The option setters have nothing to configure in the stand-in; the two checks
 * report status {@link #NO_UPDATE} to the listener on the main thread, as an answer from the
 * server would arrive.
 */
public class c_2 {
    /** Status of a check that found no newer version. */
    public static final int NO_UPDATE = 1;

    private static d_2 listener;

    /** Sets the channel. */
    public static void c(String channel) {
    }

    public static void a(boolean value) {
    }

    public static void b(boolean value) {
    }

    public static void d(boolean value) {
    }

    public static void a(int style) {
    }

    public static void a(d_2 updateListener) {
        listener = updateListener;
    }

    /** Prepares the agent. */
    public static void a(Context context) {
    }

    /** Checks for an update and reports to the listener. */
    public static void b(Context context) {
        check();
    }

    /** Checks for an update in the background; the listener, if one is set, hears the result. */
    public static void d(Context context) {
        check();
    }

    /** Would show the update dialog; a check here never reports an update to show. */
    public static void a(Context context, f updateInfo) {
    }

    private static void check() {
        final d_2 current = listener;
        if (current == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.a(NO_UPDATE, null);
            }
        });
    }
}
