/*
 * Launch screen that takes one of two paths. On the first launch it shows splash, login and
 * register fragments in a frame. On later launches it shows a splash layout and, after two
 * seconds, opens the phone or pad main activity and finishes. Either way, onCreate loads the saved
 * id and token into Api's static fields, fills in the device fields, and registers the device on a
 * background thread when needed, saving the returned id and token to the "app" preferences.
 * Background music is played through a MediaPlayer that is stopped on pause and released on
 * destroy.
 */
package com.evvinex.hanon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvinex.hanon.api.Api;
import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.HttpClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppPreferences;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.helper.UpdateUtils;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.frag.LoginFragment;
import com.evvinex.hanon.phone.frag.RegisterFragment;
import com.evvinex.hanon.phone.frag.SplashFragment;
import com.evvinex.hanon.storage.DatabaseSync;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Tag of the fragment last shown; activity results are forwarded to the fragment under this
     * tag.
     */
    public String currentTag;

    /**
     * Created lazily by playBackgroundMusic, so it stays null unless music was requested.
     */
    MediaPlayer mediaPlayer;

    private SharedPreferences pref;
    private boolean isPad;
    /**
     * Delay in milliseconds before the splash path moves on to the main screen.
     */
    private final int splashDelay = 2000;
    /**
     * Set only on the first-launch path. onBackPressed uses null to tell the two paths apart.
     */
    private Map<String, Fragment> fragments;
    private FragmentManager fragmentManager;

    @Override
    protected void onStart() {
        super.onStart();
        // Set here in onStart rather than onCreate. The delayed splash runnable reads it two
        // seconds later, by which time it has been set.
        isPad = AppUtils.isPad(this);
        if (!isPad)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("app", Context.MODE_PRIVATE);
        // setUpFragments clears this flag, so only the very first launch takes the fragment path.
        if (AppPreferences.getInstance().isFirstApp()) {
            setUpFragments();
        } else {
            showSplashScreen();
        }

        CollectManager.init(this);
        AccountManager.loginLocally();
        // When nothing has been saved yet, these fall back to 0 and the given default; a
        // successful registerDevice later replaces both.
        Api.id = pref.getInt("id", 0);
        Api.token = pref.getString("token", "");
        Api.softVersion = AppUtils.getSoftVersion(this);
        Api.androidId = AppUtils.getAndroidId(this);
        Api.hd = AppUtils.isPad(this) ? "0" : "1";
        Api.platform = AppUtils.isPad(this) ? Api.Platform.PAD.value : Api.Platform.ANDROID.value;

        // registerDevice makes a blocking network call, so it runs on its own thread rather than
        // the main thread.
        if (AppUtils.isRegistrationNeeded(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    registerDevice();
                }
            }).start();
        }

        DatabaseSync.syncUuidsIfNeeded();
        UpdateUtils.checkUpdate(this);

        AnalyticsUtils.onEvent(this, Constants.EVENT_APP_LAUNCH);
    }

    /**
     * Creates a looping player once, then starts or pauses it. Starting also sets the music stream
     * to half its maximum volume.
     */
    public void playBackgroundMusic(boolean isPlay) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.hanser);
            mediaPlayer.setLooping(true);
        }
        if (isPlay) {
            setMediaVolume(0.5f);
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }

    private void setUpFragments() {
        // The flag is cleared before any fragment is shown, so later launches skip this setup even
        // if this one is left early.
        AppPreferences.getInstance().setFirstApp(false);
        fragments = new HashMap<>();
        fragments.put("login", new LoginFragment());
        fragments.put("regist", new RegisterFragment());
        fragments.put("splash", new SplashFragment());
        setContentView(R.layout.phone_frame_content);
        showFragment("splash");
    }

    private void showSplashScreen() {
        setContentView(R.layout.activity_splash);
        // Uses a Handler created on the main thread, so the runnable runs on the main thread after
        // splashDelay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The phone class is passed first and the pad class second. A splash left with Back
                // opens nothing.
                if (!isFinishing())
                    startActivityForDevice(com.evvinex.hanon.phone.MainActivity.class, MainActivity.class);
            }
        }, splashDelay);
    }

    /**
     * Picks the pad or phone class from isPad. It then finishes so Back from the new screen does
     * not return to the splash.
     */
    public void startActivityForDevice(Class<?> cPhone, Class<?> cPad) {
        Intent intent = new Intent();
        if (isPad) {
            intent.setClass(this, cPad);
        } else {
            intent.setClass(this, cPhone);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        finish();
    }

    public void showFragment(String tag) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        currentTag = tag;
        // The fragment is added with its map key as its tag; onBackPressed compares against that
        // tag to find the splash.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragments.get(tag), tag)
                .commit();
    }

    /**
     * Posts device details as a form-encoded request to the startup URL, then reads id and token
     * from the response's data object. On an IO or JSON error it only prints the stack trace, so
     * Api keeps the values loaded from preferences.
     */
    private void registerDevice() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("deviceCode", Api.androidId);
            params.put("os", "1");
            params.put("brand", Build.MODEL);
            params.put("version", Build.VERSION.RELEASE);
            params.put("rom", Build.DISPLAY);

            String urlEncodedData = ApiUtils.makeUrlEncoded(params);
            RequestBody body = RequestBody.create(HttpClient.X_WWW_FORM_URLENCODED, urlEncodedData);
            Request request = HttpClient.buildRequestWithHeader(new Request.Builder()
                    .url(ApiUtils.getStartupUrl())
                    .post(body));

            // execute() blocks until the response arrives, which is why this method runs off the
            // main thread.
            Response response = HttpClient.getHttpClient().newCall(request).execute();
            String content = response.body().string();

            JSONObject data = new JSONObject(content).getJSONObject("data");
            Api.id = data.getInt("id");
            Api.token = data.getString("token");
            // Saved under the same keys that onCreate reads on the next launch. apply() writes in
            // the background.
            pref.edit().putInt("id", Api.id)
                    .putString("token", Api.token).apply();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        if (fragments == null) {
            super.onBackPressed();
        } else {
            // replace leaves a single fragment in the container, so index 0 is the one shown. Back
            // from login or register returns to the splash fragment, and Back from the splash
            // exits.
            Fragment currentFragment = fragmentManager.getFragments().get(0);
            if ("splash".equals(currentFragment.getTag())) {
                super.onBackPressed();
            } else {
                showFragment("splash");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the fragment shown last, looked up through currentTag.
        Fragment fragment = fragments.get(currentTag);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setMediaVolume(float volume) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The fraction scales the stream's maximum, truncated to an int: with a maximum of 15 and
        // 0.5, the volume becomes (int)7.5 = 7.
        int streamVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }
}
