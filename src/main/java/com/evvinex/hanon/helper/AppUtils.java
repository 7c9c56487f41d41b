/*
 * Static helpers with no instances. They cover tap throttling on two separate timestamps and
 * network checks that can toast the user. They also cover screen measures, app and device
 * identifiers, the registration test on the "app" preferences, removal of cached response files,
 * and a local new-message broadcast. The text-span helpers take exclusive or inclusive ends.
 * Several methods are aliases over one implementation, such as the three network tests and the two
 * pad tests.
 */
package com.evvinex.hanon.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evvinex.hanon.App;
import com.evvinex.hanon.AppConfig;
import com.evvinex.hanon.R;
import com.evvinex.hanon.storage.CacheFiles;

import java.io.File;
import java.util.Collection;

/**
 * Static helpers: device and network state, toasts, units, versions and tap guards.
 */
public final class AppUtils {

    /**
     * Taps closer together than this are dropped.
     */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Separate stamps, because a list tap checks isFastClick and then SongHelper.playSong checks
     * isFastDoubleClick for the same tap.
     */
    private static long lastClickTime;
    private static long lastDoubleClickTime;

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isFastClick() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so setting
        // the clock cannot block or pass a tap.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < CLICK_INTERVAL;
        // Every call records its time, even a dropped tap, so taps 300 ms apart stay blocked after
        // the first: at 0 it passes, while at 300 and 600 it is fast.
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastDoubleClickTime < CLICK_INTERVAL;
        lastDoubleClickTime = now;
        return fast;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no ConnectivityManager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * isNetworkConnected and hasNetwork give the same answer as isNetworkAvailable.
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True when there is no network, after telling the user so.
     */
    public static boolean checkNetwork() {
        // Returns false when online, so callers go on when it is false and stop when it is true.
        if (isNetworkAvailable(App.appContext)) return false;
        showNetworkError(App.appContext);
        return true;
    }

    public static void showNetworkError(Context context) {
        // showNetworkError, showNetworkTip and showNoNetworkToast all show the same text.
        showToast(context, R.string.network_not_available);
    }

    public static void showNetworkTip(Context context) {
        showToast(context, R.string.network_not_available);
    }

    public static void showNoNetworkToast(Context context) {
        showToast(context, R.string.network_not_available);
    }

    public static void showFavoriteSuccessToast(Context context) {
        showToast(context, R.string.favorited);
    }

    public static void showRequestFailure(Context context) {
        showToast(context, R.string.request_failure);
    }

    public static void showToast(Context context, int resId) {
        // Every toast from this class uses the short duration.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view, the decor view still supplies the window token needed to hide
        // the keyboard.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isValidEmail(String email) {
        // Null is invalid, and the platform email pattern must match the whole string.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the display density; for example, 10 dp at density 2.0 is 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        // Reads the current display metrics, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name and gives 0 when the platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // Resolves the theme's action bar size attribute to pixels, and gives 0 when the theme
        // does not define it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Large and extra-large screens get the pad classes.
     */
    public static boolean isPad(Context context) {
        // Masks out the size bits; only the large and extra-large size values reach the threshold,
        // so small, normal and undefined sizes give false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static String getAppVersion(Context context) {
        return AppConfig.versionName;
    }

    public static String getSoftVersion(Context context) {
        return String.valueOf(AppConfig.versionCode);
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            // Without GET_META_DATA the returned metaData is null, so the flag is needed.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf also covers a numeric channel, which the manifest stores as a
                // number rather than a string.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null; a missing id becomes "".
        return id == null ? "" : id;
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * True until SplashActivity.registerDevice has stored the token it was given.
     */
    public static boolean isRegistrationNeeded(Context context) {
        // Reads the "token" entry of the private "app" preferences; a missing or empty token
        // counts as not registered.
        return TextUtils.isEmpty(context.getSharedPreferences("app", Context.MODE_PRIVATE).getString("token", ""));
    }

    /**
     * Drops the cached responses, which carry the signed-in user's favourite flags.
     */
    public static void clearUserData() {
        CacheFiles.getHomeDataFile().delete();
        // Deletes only the files directly inside each directory; the directories themselves
        // remain.
        for (File dir : new File[]{CacheFiles.getAlbumDir(), CacheFiles.getCategoryDir(), CacheFiles.getSongDir()}) {
            File[] files = dir.listFiles();
            // listFiles gives null for a missing or unreadable directory, which is then skipped.
            if (files != null) {
                for (File file : files) file.delete();
            }
        }
    }

    public static void onNewMessage() {
        // Sent as a local broadcast, so only receivers registered with LocalBroadcastManager in
        // this process get it; hasNew is always true.
        Intent intent = new Intent(Constants.EVENT_NEW_MESSAGE);
        intent.putExtra("hasNew", true);
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
    }

    public static void goHome(Activity activity) {
        hideKeyboard(activity);
    }

    public static int[] loadIntArray(Context context, int arrayRes) {
        // Reads each entry as a resource id, with 0 for entries that are not references, and
        // recycles the TypedArray after copying, as the platform requires.
        TypedArray array = context.getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    /**
     * Colours [start, end).
     */
    public static SpannableString colorText(String text, int color, int start, int end) {
        SpannableString span = new SpannableString(text);
        // The end is exclusive: colorText("abcdef", c, 1, 3) colours "bc".
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Bolds [start, end], end included.
     */
    public static SpannableString boldRange(String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // The +1 turns the inclusive end into the span's exclusive end: boldRange("abcdef", 1, 3)
        // bolds "bcd".
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Colours [start, end], end included.
     */
    public static SpannableString colorRange(SpannableString span, int color, int start, int end) {
        // Changes and returns the span passed in, so several calls can stack on one
        // SpannableString.
        span.setSpan(new ForegroundColorSpan(color), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
