/*
 * Exposes the app-wide Glide request manager held statically by App.
 */
package com.evvinex.hanon.helper;

import com.evvinex.hanon.App;

public class AppRequestQueue {

    public static com.bumptech.glide.RequestManager getRequestQueue() {
        return App.appRequestManager;
    }
}
