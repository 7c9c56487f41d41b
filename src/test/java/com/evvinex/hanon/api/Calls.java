package com.evvinex.hanon.api;

import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.server.StubServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;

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
     * Static state as a new process has it (the JVM keeps it between tests): AppUtils' tap guards have
     * seen no tap, SongHelper holds no download dialog of an earlier test's screen.
     */
    public static void freshStatics() throws ReflectiveOperationException {
        for (String stamp : new String[]{"lastClickTime", "lastDoubleClickTime"}) {
            Field field = AppUtils.class.getDeclaredField(stamp);
            field.setAccessible(true);
            field.setLong(null, 0);
        }
        Field dialog = SongHelper.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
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
