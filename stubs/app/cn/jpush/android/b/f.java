// Stand-in for the JPush client interface (cn.jpush.android, not served; named as the app calls it): no push server is reached; it gives this install a registration id and the broadcast names PushReceiver matches.
package cn.jpush.android.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class f {
    /** Action of the broadcast for a notification that arrived. */
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Action of the broadcast for a notification the user tapped. */
    public static final String h_3 = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra holding the notification's JSON payload. */
    public static final String x = "cn.jpush.android.EXTRA";

    /** Sets the debug log switch; the stand-in logs nothing. */
    public static void a(boolean debug) {
    }

    /** Starts push for this install, which registers it. */
    public static void a(Context context) {
        e(context);
    }

    /** The registration id of this install, made once and kept. */
    public static String e(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = preferences.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
