/*
 * Signs a user in with two favourites on the server, opens logout from the Mine tab and checks
 * what the logout clears. The login's sync fills the local song and album tables first. The logout
 * button makes the activity finish with result 5, which the test hands back to the main screen so
 * the login entry shows again. Finally the old ticket is put back, and a server call made with it
 * is expected to fail.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.cache.LibraryDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Logout from the Mine tab: the server forgets the ticket, the account and the favourite tables
 * are cleared, and the tab gets result 5.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void logoutForgetsTheTicketAndClearsTheAccountAndFavourites() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calls.signInOffline("logout_user");
        // Collected on the server before the real sign-in, so the local tables can only get them
        // from that sign-in's sync.
        RestClient.getClient().getCollectService().collect("2001", "2");
        RestClient.getClient().getCollectService().collect("3002", "1");
        Calls.signIn("logout_user"); // the login's one sync brings both favourites into the tables
        LibraryDao dao = new LibraryDao(main);
        Calls.waitFor(() -> dao.containsSong("2001") && dao.containsAlbum("3002"));
        // Saved because logout clears both fields; they are restored at the end so a request can
        // be sent under the old ticket.
        String ticket = AccountManager.ticket, userId = AccountManager.userId;

        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.logout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, started.intent).setup().get();
        // the layout's "退出登录" button, below the title bar
        ((ViewGroup) ((ViewGroup) logout.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        Calls.waitFor(logout::isFinishing);
        assertEquals(5, shadowOf(logout).getResultCode());
        // The logout activity was built on its own, so its result is handed to the main screen by
        // hand.
        shadowOf(main).receiveResult(started.intent, 5, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());

        assertTrue(main.getSharedPreferences("account", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(dao.getSongs().isEmpty() && dao.getAlbums().isEmpty());
        AccountManager.ticket = ticket;
        AccountManager.userId = userId;
        // A request sent with the restored ticket must come back as FAILED, showing the server no
        // longer accepts it.
        assertSame(Calls.FAILED, Calls.result(cb -> RestClient.getClient().getUtilsService().requestUserConfiguration(cb), 10000));
    }
}
