/*
 * Static entry points that pass fixed settings and a context or listener to c_2: each check method
 * sets flags and a number before its final call, and initUpdate makes a single call with the
 * context.
 */
package com.evvinex.hanon.helper;

import android.content.Context;

import com.umeng.update.c_2;
import com.umeng.update.d_2;

public class UpdateUtils {

    public final static void checkUpdate(Context context) {
        c_2.a(false);
        c_2.b(false);
        c_2.d(false);
        c_2.a(1);
        c_2.d(context);
    }

    /**
     * Follows the same pattern as checkUpdate, but hands over the caller's listener before the
     * final call with the context.
     */
    public final static void checkUpdateWithListener(final Context context, d_2 listener) {
        c_2.b(false);
        c_2.a(0);
        c_2.a(listener);
        c_2.b(context);
    }

    public final static void initUpdate(Context context){
        c_2.a(context);
    }
}
