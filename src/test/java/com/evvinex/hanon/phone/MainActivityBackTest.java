/*
 * Tests the main screen's Back handling and its new-message badge. The first test presses Back
 * once and expects the press-again toast and no finish. It then presses again under a security
 * manager whose checkExit throws, so the app's exit call surfaces as an exception; the earlier
 * manager is restored in finally. The second test recreates the screen and checks that a new
 * message marks only the new instance's Mine tab.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.helper.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/**
 * The phone main screen: Back once asks for a second press, a second Back within 2 s leaves the app;
 * once recreated, only the new screen takes the new-message badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBackTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_one_more_time), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The app ends its process with System.exit(0); here the exit is refused so the test's JVM lives on.
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so every other permission check passes and only exit is
        // blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reached only if the second Back did not try to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The finish flag is already set although exit was refused, so the screen is finished
        // before the exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenLeavesTheBadgeToTheNewOne() {
        Calls.newProcess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        MainActivity after = controller.recreate().get();
        AppUtils.onNewMessage();
        // The badge change is posted to the main looper, so the looper is run before the
        // backgrounds are read.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.icon_mine_bottom_button_active,
                shadowOf(after.findViewById(R.id.rb_mine).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon_mine_bottom_button,
                shadowOf(before.findViewById(R.id.rb_mine).getBackground()).getCreatedFromResId());
    }
}
