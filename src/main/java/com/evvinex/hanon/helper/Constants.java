/*
 * Holds shared constants: event name strings, alpha and ratio values, paging and list limits, a
 * request endpoint, and the codes, form keys and values used for tracking reports. TrackReporter
 * maps the ACTION_NEG codes to VALUE strings and sends them under the KEY names.
 */
package com.evvinex.hanon.helper;

public class Constants {
    public static final String EVENT_APP_LAUNCH = "app_did_finish_launch";
    public static final String EVENT_APP_ACTIVE = "app_did_become_active";
    public static final String EVENT_APP_BACKGROUND = "app_did_enter_background";
    public static final String EVENT_APP_EXIT = "app_exit";
    public static final String EVENT_OPEN_STAFF = "open_staff";
    public static final String EVENT_BACK_FROM_STAFF = "back_from_staff";
    public static final String EVENT_STAFF_SETTING = "staff_staff_setting";
    public static final String EVENT_STAFF_TRACK_SETTING = "staff_track_setting";
    public static final String EVENT_STAFF_STATIC = "staff_static";
    public static final String EVENT_STAFF_PLAY = "staff_play";
    public static final String EVENT_USER_FEEDBACK = "user_feedback";
    public static final String EVENT_USER_ABOUT = "user_about";
    public static final boolean IS_FEATURE_ENABLED = false;
    public static final String EVENT_NEW_MESSAGE = "ON_NEW_MSG_RECEIVED";
    public static final float ALPHA_LOW = 0.18F;
    public static final float ALPHA_HIGH = 0.85F;
    /**
     * Evaluates to about 0.783, that is 360 divided by 460.
     */
    public static final float RATIO_ASPECT = 360f / 460f;
    public static final float RATIO_MEDIUM = 0.65F;
    /**
     * PAGE_LIMIT equals LIMIT_LARGE (20), and LIMIT_SMALL is half of that.
     */
    public static final int PAGE_LIMIT = 20;

    public static final String REQUEST_URL = "http://pu.sheetmusic.example/req?from=android";

    public static final int LIMIT_SMALL = 10;
    public static final int LIMIT_LARGE = 20;
    // action code
    public static final int ACTION_NEG_6 = -6;
    /**
     * TrackReporter.updateActionType turns -7, -8, -9 and -6 into the type strings "0", "1", "2"
     * and "4"; any other action becomes "3".
     */
    public static final int ACTION_NEG_7 = -7;
    public static final int ACTION_NEG_8 = -8;
    public static final int ACTION_NEG_9 = -9;
    // api parameter
    public static final String KEY_SONG_ID = "songId";
    /**
     * The KEY values are form field names and the VALUE strings are sent as their values; for
     * example TrackReporter always sends KEY_SOURCE as "0".
     */
    public static final String KEY_SOURCE = "source";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FROM = "from";
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_4 = "4";
    public static final String VALUE_5 = "5";
    /**
     * CODE_0 to CODE_8 are plain ints equal to the digit in their names.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
}
