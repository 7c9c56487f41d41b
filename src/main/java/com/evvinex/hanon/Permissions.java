/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.evvinex.hanon;

public final class Permissions {

    public static final class JpushPermissions {
        public static final String jpushMessage = "com.evvinex.hanon.permission.JPUSH_MESSAGE";
    }
}
