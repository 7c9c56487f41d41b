/*
 * Checks the AppUtils helpers under Robolectric: registration depends on a stored token, there are
 * two separate fast-tap guards, and checkNetwork reports being offline.
 */
package com.evvinex.hanon.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void registrationIsNeededUntilATokenIsStored() {
        assertTrue(AppUtils.isRegistrationNeeded(context));
        // Both an id and a token are written to the "app" preferences with commit, which writes
        // synchronously, so the next check sees them.
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt("id", 3).putString("token", "t").commit();
        assertFalse(AppUtils.isRegistrationNeeded(context));
    }

    @Test
    public void aSecondTapInsideTheWindowIsFastAndTheTwoGuardsAreSeparate() {
        // Setting the clock 10 s past uptime means the first tap has no recent tap to be measured
        // against.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000);
        assertFalse(AppUtils.isFastClick());
        // The list tap has passed isFastClick; playSong's own guard must still let it through.
        assertFalse(AppUtils.isFastDoubleClick());
        // Each guard remembers only its own last tap, so the second call to each falls inside its
        // window.
        assertTrue(AppUtils.isFastClick());
        assertTrue(AppUtils.isFastDoubleClick());
        // After the looper has idled for one second, a tap counts as slow again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AppUtils.isFastClick());
    }

    @Test
    public void checkNetworkIsTrueOnlyWhenOffline() {
        // The shadow starts with an active network, so checkNetwork is false; clearing the active
        // network makes it true and isNetworkAvailable false.
        assertFalse(AppUtils.checkNetwork());
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertTrue(AppUtils.checkNetwork());
        assertFalse(AppUtils.isNetworkAvailable(context));
    }
}
