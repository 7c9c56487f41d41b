/*
 * Fetches ad settings from the REST service and decides from the "pour" preferences whether to
 * show them. If so, it loads the ad image with Glide and, once the bitmap arrives, opens a
 * full-screen dialog with a five-second skip countdown. Building that dialog writes the ad's url,
 * image url, version, times and the current time back to the same preferences. shouldShowAd reads
 * those values on the next call, so it runs before the image load, and a show is recorded only
 * after the load succeeds.
 */
package com.evvinex.hanon.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.utils.model.AdModel;

import java.util.Timer;
import java.util.TimerTask;

public class FullAdManager {
    private static final String TAG = "FullAdDialog";

    private static final String KEY_LAST_TIME = "last_time";
    private static final String KEY_LAST_AD_URL = "last_ad_url";
    private static final String KEY_LAST_AD_IMG_URL = "last_ad_img_url";
    private static final String KEY_LAST_AD_VERSION = "last_ad_version";
    private static final String KEY_AD_COUNT = "ad_count";
    /**
     * 86,400,000 ms; shouldShowAd divides this by a stored count to get the minimum gap between
     * repeats of the same ad.
     */
    private static final long AD_INTERVAL_MS = 24 * 60 * 60 * 1000;

    /**
     * Returns at once; the request, the check and the image load all finish later, so the activity
     * may be gone when the reply comes back.
     */
    public static void showFullAd(final Activity activity){
        RestClient.getClient().getUtilsService().requestAdInfo(new RestCallback<AdModel>() {
            @Override
            public void onSuccess(final AdModel model) {
                showIfNecessary(model);
            }

            public void showIfNecessary(final AdModel model) {
                Log.d(TAG, "showIfNecessary:get Ad ok!!!!");
                // Guards against opening a dialog on a destroyed activity after the network reply.
                // isDestroyed exists only from API 17, so on older versions the check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return;
                }
                if(shouldShowAd(activity, model)) {
                    // On a failed load the target only logs, so no dialog is built and nothing is
                    // recorded; the next call will try this ad again.
                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Log.w(TAG, "Ad image load failed!");
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                            //download ok.
                            Log.w(TAG, "Ad image load ok!!");
                            // Constructing the dialog records the show in preferences before it
                            // appears.
                            new AdCountdownDialog(activity, model, resource).show();

                        }

                    };
                    Glide.with(activity).load(model.imageUrl).asBitmap().into(target);
                }
            }

            // Failure is only logged; there is no retry and nothing is recorded.
            @Override
            public void onFailure() {
                //ignore it.
                Log.e(TAG, "showIfNecessary: Failed to get Ad info!!!");
            }
        });
    }

    static class AdCountdownDialog extends Dialog {
        TimerTask countdownTask;

        /**
         * Each dialog owns one Timer with its own thread. Every way of closing the dialog cancels
         * it: skip, confirm, the countdown reaching zero, and detaching from the window.
         */
        Timer timer = new Timer();
        /**
         * Seconds left before the dialog closes itself; it is shown on the skip button through the
         * R.string.skip format.
         */
        private int countdown = 5;

        public AdCountdownDialog(final Context context, final AdModel model, Bitmap resource) {
            super(context, R.style.LoadingDialogStyle);

            countdownTask = null;
            setContentView(R.layout.dialog_full_ads);

            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            final Button button = (Button) findViewById(R.id.close);

            // The skip string must take one integer argument; the first label shows 5.
            final String skip = String.format(context.getResources().getString(R.string.skip), countdown);
            button.setText(skip);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The timer is cancelled before dismissing so no further tick updates the
                    // button of a closed dialog.
                    timer.cancel();
                    dismiss();
                }
            });

            Button confirm = (Button) findViewById(R.id.confirm);
            confirm.setText(model.buttonInfo);

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If parsing fails or no app can open the link, the exception is caught and a
                    // toast shown. Either way the dialog then closes.
                    try {
                        Uri uri = Uri.parse(model.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri );
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context.getApplicationContext(),
                                R.string.no_web_browser,
                                Toast.LENGTH_SHORT).show();
                    }
                    timer.cancel();
                    dismiss();
                }
            });

            ImageView imageView = (ImageView) findViewById(R.id.image);
            imageView.setImageBitmap(resource);

            // The task runs on the Timer thread, so the update is posted to the UI thread. This
            // cast needs an Activity context, which showFullAd supplies. Ticks show 4, 3, 2, 1,
            // and the fifth tick, five seconds in, reaches 0 and closes the dialog.
            countdownTask = new TimerTask() {
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            --countdown;
                            String skip = String.format(context.getResources().getString(R.string.skip), countdown);
                            button.setText(skip);
                            if (countdown <= 0) {
                                timer.cancel();
                                button.setVisibility(View.GONE);
                                dismiss();
                            }
                        }
                    });
                }
            };
            // The first tick comes one second after construction, then one every second.
            timer.schedule(countdownTask, 1000, 1000);

            // This is the time shouldShowAd measures the next gap from. It is taken when the
            // dialog is built, not when it is closed.
            long currentTime = System.currentTimeMillis();

            SharedPreferences preferences =  context.getSharedPreferences("pour", Context.MODE_PRIVATE);
            preferences.edit().putLong(KEY_LAST_TIME, currentTime).apply();
            preferences.edit().putString(KEY_LAST_AD_URL, model.url).apply();
            preferences.edit().putString(KEY_LAST_AD_IMG_URL, model.imageUrl).apply();
            preferences.edit().putString(KEY_LAST_AD_VERSION, model.version).apply();
            // times is saved as the count that later divides the day. A zero or negative value
            // saved here makes shouldShowAd fall back to the model's current times.
            preferences.edit().putInt(KEY_AD_COUNT, model.times).apply();
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Closing by Back, or the activity going and taking the window with it, ends the
            // countdown too.
            timer.cancel();
        }
    }

    /**
     * Returns false unless the ad is enabled and has an image, a link and button text. An ad whose
     * link, version or image differs from the last recorded one always shows. For the same ad,
     * times 0 never shows and negative times always shows. Positive times allows a repeat once
     * more than 24 hours divided by the stored count (by times when that count is not positive)
     * has passed.
     */
    static boolean shouldShowAd(Activity activity, AdModel model) {
        Log.w(TAG, "Begin shouldShowAd!!!");
        if (!model.showAd || TextUtils.isEmpty(model.imageUrl)
                || TextUtils.isEmpty(model.url) || TextUtils.isEmpty(model.buttonInfo)) {
            return false;
        }
        SharedPreferences preferences =  activity.getSharedPreferences("pour", Context.MODE_PRIVATE);
        String adUrl = preferences.getString(KEY_LAST_AD_URL,"");
        String adVersion = preferences.getString(KEY_LAST_AD_VERSION, "");
        String adImgUrl = preferences.getString(KEY_LAST_AD_IMG_URL,"");
        // All three must match, ignoring case, for the ad to count as the same one. A null field
        // on the model never matches, so the ad shows.
        if (adUrl.equalsIgnoreCase(model.url)
                && adVersion.equalsIgnoreCase(model.version)
                && adImgUrl.equalsIgnoreCase(model.imageUrl)) {
            if (model.times == 0) {
                Log.w(TAG, "no ad for times is 0!");
                return false;
            }
            if (model.times < 0) {
                Log.w(TAG, "show ad! times < 0 :" + model.times);
                return true;
            }
            long currentTime = System.currentTimeMillis();
            // With no stored time the difference is 0, so a matching ad with positive times waits
            // a full gap.
            long lastTime = preferences.getLong(KEY_LAST_TIME, currentTime);
            int defaultCount = preferences.getInt(KEY_AD_COUNT, 1);
            // This divides by the count saved at the last show, or by model.times when that count
            // is not positive (saved while the ad had no positive times). With a count of 3 the
            // gap is 28,800,000 ms, eight hours. With no stored count the default is 1, one day.
            if (defaultCount <= 0) {
                defaultCount = model.times;
            }
            // times is positive on this path, so after the fallback the divisor is never zero.
            long timeGap = AD_INTERVAL_MS / defaultCount;
            // The test is strict. With a count of 3, 9 hours gives 32,400,000 > 28,800,000 and the
            // ad shows, but exactly 8 hours does not.
            if (currentTime - lastTime > timeGap) {
                Log.w(TAG, "currentTime[" + currentTime + "]lastTime[" + lastTime + "]timeGap[" + timeGap + "]defaultCount[" + defaultCount + "]");
                return true;
            }
            Log.w(TAG, "End shouldShowAd!!!!currentTime[" + currentTime + "]lastTime[" + lastTime + "]timeGap[" + timeGap + "]defaultCount[" + defaultCount + "]delta["+(currentTime - lastTime) +"]");
            return false;
        } else {
            Log.w(TAG, "adUrl["+adUrl+"]adVersion["+adVersion+"]adImgUrl["+adImgUrl+"]");
            return true;
        }
    }
}
