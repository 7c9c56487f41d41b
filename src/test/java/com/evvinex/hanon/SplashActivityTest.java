/*
 * Drives SplashActivity through its launch paths, with the stub server running for each test. The
 * first-launch flag in AppPreferences chooses between the intro pager and the timed splash. The
 * timed splash starts the phone or the pad main screen after 2 s, and a back press stops that
 * hand-over. The later-launch test then builds the started screen from the splash's intent and
 * checks the content it loads from the server.
 */
package com.evvinex.hanon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.helper.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The start: the first launch's intro, a later launch's splash, and the main screen each kind of device gets. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Starts StubServer before each test and stops it after, so no test sees another's server
     * state.
     */
    @Rule
    public final TestRule server = Calls.server();

    /**
     * setup() takes the activity through create, start and resume, so any delayed hand-over is
     * posted by the time it returns.
     */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** A launch after the first: the splash hands over after its 2 s. */
    private static Intent laterLaunch() {
        // False makes the splash take its timed path instead of showing the intro.
        AppPreferences.getInstance().setFirstApp(false);
        // Frames move the clock no further than the test does, so the 2 s are counted exactly.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = launch();
        // 1900 ms in, nothing may have started yet. This shows the hand-over does not come early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 1900 + 200 = 2100 ms, just past the 2 s, so by now the splash must have started the next
        // screen and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        // Unpaused again before the started screen is built, so its frames run as usual.
        ShadowChoreographer.setPaused(false);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheIntroWhoseLastPageEntersTheMainScreen() {
        // True sends the launch to the intro pager, whose enter button starts the main screen.
        AppPreferences.getInstance().setFirstApp(true);
        SplashActivity splash = launch();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
        View enter = splash.findViewById(R.id.enter);
        // The enter button stays hidden on every page before the last.
        assertTrue(enter.getVisibility() != View.VISIBLE);
        // The last page's index is the adapter's count minus one.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(com.evvinex.hanon.phone.MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchOpensThePhoneMainScreenWithTheServersContent() throws Exception {
        Intent next = laterLaunch();
        assertEquals(com.evvinex.hanon.phone.MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so the main screen gets whatever extras the splash
        // put in it.
        com.evvinex.hanon.phone.MainActivity main =
                Robolectric.buildActivity(com.evvinex.hanon.phone.MainActivity.class, next).setup().get();
        AdapterView<?> daily = (AdapterView<?>) main.findViewById(R.id.gv_daily);
        // The daily grid is filled from a server answer on the main looper, so the test waits
        // until it holds at least one song.
        Calls.await(() -> daily.getCount() > 0);
        // A null convertView makes the adapter inflate a fresh cell, which the test reads without
        // a window.
        View cell = daily.getAdapter().getView(0, null, daily);
        assertTrue(((TextView) cell.findViewById(R.id.song_name)).getText().length() > 0);
        // The more tab is the one that shows the app's version name.
        main.findViewById(R.id.rb_more).performClick();
        assertEquals(AppConfig.versionName, ((TextView) main.findViewById(R.id.app_version)).getText().toString());
    }

    @Test
    public void backDuringTheSplashOpensNoMainScreen() {
        AppPreferences.getInstance().setFirstApp(false);
        SplashActivity splash = launch();
        // The back press comes at 500 ms, well inside the 2 s splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // 500 + 2000 = 2500 ms, past the hand-over time, yet no screen has started. So the back
        // press must have cancelled the pending hand-over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void laterLaunchOnAPadOpensThePadMainScreen() {
        // With the large-land qualifiers, the unqualified MainActivity in this package is expected
        // instead of the phone one.
        assertEquals(MainActivity.class.getName(), laterLaunch().getComponent().getClassName());
    }
}
