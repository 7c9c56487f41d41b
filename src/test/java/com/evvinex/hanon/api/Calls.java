package com.evvinex.hanon.api;

import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.cache.BaseCacheDao;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.server.StubServer;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's calls against the backend replacement in stubs/server and waits for their
 * callbacks, which Retrofit posts to the main looper.
 */
public final class Calls {

    public static final Object FAILED = "onFailure";

    public static void startServer() throws IOException {
        StubServer.start();
        CollectManager.init(RuntimeEnvironment.getApplication());
    }

    /** A rule that starts the server before each test and stops it, and its state with it, after. */
    public static TestRule server() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                StubServer.start();
            }

            @Override
            protected void after() {
                StubServer.stop();
            }
        };
    }

    /**
     * Puts the statics the screens share back as a new process has them (no song, dialog,
     * favourites store or database connection, no push flag, no tap for a while); touches no
     * Application.
     */
    public static void newProcess() {
        for (String field : new String[]{"appContext", "fragment", "progressDialog", "downloadingText", "currentSong"}) {
            ReflectionHelpers.setStaticField(SongHelper.class, field, null);
        }
        for (String field : new String[]{"sFavoriteDao", "sHandler", "sActivity", "sCollectService"}) {
            ReflectionHelpers.setStaticField(CollectManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(BaseCacheDao.class, "helper", null);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastDoubleClickTime", 0L);
        PushState.clearOpened();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Registers the name (once) and logs in with it through AccountManager. */
    public static void signIn(String name) {
        Recorder registered = new Recorder();
        AccountManager.register(new Account(name, "pw-" + name, name + "@example.com", Account.Gender.Female.getValue(), ""), registered);
        registered.await();
        Recorder login = new Recorder();
        AccountManager.login(name, "pw-" + name, login);
        if (!"onSuccess".equals(login.await())) {
            throw new AssertionError("login failed: " + login.event);
        }
    }

    /**
     * As signIn, while the app sees no network, so that the login starts no favourites sync that
     * could rewrite the favourite tables while the test works on them.
     */
    public static void signInOffline(String name) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            signIn(name);
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    /** Keeps the name of the listener method that ran. */
    public static class Recorder extends AccountManager.RegisterListener implements AccountManager.LoginListener, SimpleCallback {
        public volatile String event;

        public String await() {
            Calls.await(() -> event != null);
            return event;
        }

        @Override
        public void onSuccess() {
            event = "onSuccess";
        }

        @Override
        public void onFailure() {
            event = "onFailure";
        }

        @Override
        public void onNameRegistered() {
            event = "onNameRegistered";
        }

        @Override
        public void onMailRegistered() {
            event = "onMailRegistered";
        }

        @Override
        public void onUnregister() {
            event = "onUnregister";
        }

        @Override
        public void onUserBlocked() {
            event = "onUserBlocked";
        }
    }

    /** Lets the main looper run until done holds, at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** As await, and fails the test when the condition never held (asked no more often than await asks). */
    public static void waitFor(BooleanSupplier condition) {
        boolean[] met = new boolean[1];
        await(() -> met[0] = condition.getAsBoolean());
        assertTrue(met[0]);
    }

    /** A finger drag down the view by dy pixels (up when negative), held still before it lifts, so it ends without a fling. */
    public static void drag(View view, float dy) {
        float x = view.getWidth() / 2f, y = dy > 0 ? 1 : view.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 11; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * Math.min(i, 10) / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A 64x64 PNG in the cache folder, delivered as TakePhoto delivers a picked photo. */
    public static TResult pickedPhoto(Context context) throws IOException {
        File photo = new File(context.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        TResult result = new TResult();
        result.getImages().add(new TImage(photo.getPath()));
        return result;
    }

    /** What reached the RestCallback: the data, FAILED, or null when neither callback ran in 2 s. */
    public static <T> Object result(Consumer<RestCallback<T>> request, long waitMs) {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new RestCallback<T>() {
            @Override
            public void onFailure() {
                result.set(FAILED);
            }

            @Override
            public void onSuccess(T data) {
                result.set(data);
            }
        });
        final long end = System.currentTimeMillis() + waitMs;
        await(() -> result.get() != null || System.currentTimeMillis() > end);
        return result.get();
    }

    /** The data handed to onSuccess; fails the test on onFailure or no answer. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<RestCallback<T>> request) {
        Object result = result(request, 10000);
        if (result == null || result == FAILED) {
            throw new AssertionError("call did not succeed: " + result);
        }
        return (T) result;
    }
}
