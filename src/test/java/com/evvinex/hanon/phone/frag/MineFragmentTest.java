/*
 * Checks the Mine tab's login against the stub server. The first test registers an account through
 * AccountManager with a Calls.Recorder and checks that the tab shows logged out. It then starts
 * LoginActivity for a result and fills in the account's name and password. The login screen's
 * result code 3 is handed back to the main activity by hand, and a picked photo then goes through
 * takeSuccess. The second test stops the login screen while its request is still out.
 */
package com.evvinex.hanon.phone.frag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.phone.LoginActivity;
import com.evvinex.hanon.phone.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Mine tab: logged out it offers login; logging in on the login screen it opens brings the
 * account into its header, and a picked photo becomes its avatar. A login answered after the login
 * screen stopped still ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void loginFromMineTabShowsTheAccount() throws Exception {
        Calls.Recorder registered = new Calls.Recorder();
        AccountManager.register(new Account("mine_tester", "secret1", "mine@example.com", "1", null), registered);
        // Registration must report onSuccess before the tab is opened, so the login below has an
        // account to find.
        assertEquals("onSuccess", registered.await());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        // Idling the main looper lets the tab's pending work finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        final View login = main.findViewById(R.id.login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
        assertEquals(main.getString(R.string.login_and_register),
                ((TextView) main.findViewById(R.id.account_name)).getText().toString());

        login.performClick();
        // The tab starts the login for a result, and the same intent is needed later to hand that
        // result back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        final LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((TextView) loginActivity.findViewById(R.id.username)).setText("mine_tester");
        ((TextView) loginActivity.findViewById(R.id.password)).setText("secret1");
        loginActivity.findViewById(R.id.login).performClick();
        // The result code is only read once the login screen is finishing.
        Calls.waitFor(loginActivity::isFinishing);
        assertEquals(3, shadowOf(loginActivity).getResultCode());

        // receiveResult hands code 3 to the main activity with the original intent, and only after
        // that must the header show the account.
        shadowOf(main).receiveResult(started.intent, 3, new Intent());
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
        assertEquals("mine_tester", ((TextView) main.findViewById(R.id.account_name)).getText().toString());

        // A photo picked for the avatar is uploaded and becomes the account's avatar.
        final String before = AccountManager.accessAccount().getAvatar();
        main.takeSuccess(Calls.pickedPhoto(main));
        // A null avatar, or the same one as before, means the upload has not yet changed the
        // account.
        Calls.waitFor(() -> {
            String now = AccountManager.accessAccount().getAvatar();
            return now != null && !now.equals(before);
        });
    }

    @Test
    public void loginAnsweredAfterTheScreenStoppedFinishesIt() {
        // Signing in and then logging out locally leaves an account named stopper on the server
        // while the app starts logged out.
        Calls.signIn("stopper");
        AccountManager.logoutLocally();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity loginActivity = controller.get();
        ((TextView) loginActivity.findViewById(R.id.username)).setText("stopper");
        ((TextView) loginActivity.findViewById(R.id.password)).setText("pw-stopper");
        loginActivity.findViewById(R.id.login).performClick();
        // The screen is paused and stopped right after the click, and the answer must still finish
        // it with code 3.
        controller.pause().stop();
        Calls.waitFor(loginActivity::isFinishing);
        assertEquals(3, shadowOf(loginActivity).getResultCode());
    }
}
