// Stand-in for the Umeng update agent (com.umeng.update, not served; named as the app calls it): asks the update server (update.scoreservice.example, played by stubs/server) for the app's latest version and reports or shows it.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The update agent. A check sends the app's package and version code to the update server,
 * compares the latest version it answers with the installed one and reports on the main thread:
 * {@link #UPDATE} with the newer version's details, {@link #NO_UPDATE} when the installed version
 * is current, {@link #NO_ANSWER} when no answer comes. The option setters have nothing to
 * configure in the stand-in.
 */
public class c_2 {
    public static final int UPDATE = 0;
    public static final int NO_UPDATE = 1;
    public static final int NO_ANSWER = 3;

    static final String CHECK_URL = "http://update.scoreservice.example/update/check";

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

    /** Checks for an update; the listener set when the answer comes hears it. Without a listener nothing is asked. */
    public static void b(Context context) {
        if (listener == null) return;
        check(context, new d_2() {
            @Override
            public void a(int updateStatus, f updateInfo) {
                if (listener != null) listener.a(updateStatus, updateInfo);
            }
        });
    }

    /** The launch check: shows the update dialog itself when a newer version exists, silent otherwise. */
    public static void d(Context context) {
        check(context, new LaunchDialog((Application) context.getApplicationContext()));
    }

    /** Shows the newer version's name and what changed; confirm opens its download address. */
    public static AlertDialog a(final Context context, final f updateInfo) {
        return new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + updateInfo.version)
                .setMessage(updateInfo.updateLog)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void check(final Context context, final d_2 report) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = NO_ANSWER;
                f newer = null;
                try {
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    HttpURLConnection connection = (HttpURLConnection) new URL(CHECK_URL + "?package="
                            + context.getPackageName() + "&versionCode=" + installed).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        JSONObject latest = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
                        status = latest.getInt("versionCode") > installed ? UPDATE : NO_UPDATE;
                        if (status == UPDATE) {
                            newer = new f(latest.getInt("versionCode"), latest.getString("version"),
                                    latest.getString("updateLog"), latest.getString("path"));
                        }
                    }
                } catch (Exception e) {
                    status = NO_ANSWER;
                }
                final int answer = status;
                final f info = newer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        report.a(answer, info);
                    }
                });
            }
        }).start();
    }

    /**
     * The launch check's answer: a newer version shows the update dialog on the screen in front,
     * and again on the next one when that screen closes with the dialog open (the splash hands
     * over and finishes).
     */
    private static class LaunchDialog implements d_2, Application.ActivityLifecycleCallbacks, DialogInterface.OnDismissListener {
        final Application app;
        Activity front, host;
        f newer;
        AlertDialog shown;

        LaunchDialog(Application app) {
            this.app = app;
            app.registerActivityLifecycleCallbacks(this);
        }

        @Override
        public void a(int updateStatus, f updateInfo) {
            if (updateStatus != UPDATE) {
                app.unregisterActivityLifecycleCallbacks(this);
                return;
            }
            newer = updateInfo;
            show();
        }

        void show() {
            if (newer != null && shown == null && front != null) {
                host = front;
                shown = c_2.a(host, newer);
                shown.setOnDismissListener(this);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == shown) {
                // Closed by the user.
                shown = null;
                newer = null;
                app.unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            front = activity;
            show();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == front) front = null;
            if (activity == host && activity.isFinishing() && shown != null) {
                AlertDialog closing = shown;
                shown = null;
                closing.dismiss();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
