/*
 * Exercises AccountManager against the stub server that Calls.startServer runs, with no stored
 * account at the start of each test. The register and login helpers block on a Calls.Recorder and
 * return the name of the callback that fired, so each case is one string comparison. The ticket
 * test checks that the stored ticket and userId stop working after logout: putting them back by
 * hand makes the next request fail, and the app then clears its login. The avatar test checks that
 * the server serves back the exact bytes that were uploaded and returns the URL on a later login.
 */
package com.evvinex.hanon.api.account;

import android.graphics.Bitmap;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.HttpClient;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.api.utils.UtilsService;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Registration (taken names and mails are refused), login, logout, the ticket and the avatar, through
 * AccountManager as the account screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Before
    public void setUp() throws Exception {
        Calls.startServer();
        // Clearing the persisted account makes hasLogin false at the start, which the failed-login
        // assertions below depend on.
        AccountManager.persistAccount(null);
    }

    /**
     * Every registration uses the password "secret" and the Male gender value, so login below can
     * use "secret" as the correct password.
     */
    private static String register(String name, String mail) {
        Calls.Recorder recorder = new Calls.Recorder();
        AccountManager.register(new Account(name, "secret", mail, Account.Gender.Male.getValue(), ""), recorder);
        return recorder.await();
    }

    private static String login(String account, String password) {
        Calls.Recorder recorder = new Calls.Recorder();
        AccountManager.login(account, password, recorder);
        return recorder.await();
    }

    @Test
    public void takenNamesAndMailsAreRefused() {
        // The first registration succeeds; reusing its name with a new mail gives
        // onNameRegistered, and reusing its mail with a new name gives onMailRegistered.
        assertEquals("onSuccess", register("钢琴新手", "newbie@example.com"));
        assertEquals("onNameRegistered", register("钢琴新手", "other@example.com"));
        assertEquals("onMailRegistered", register("另一个新手", "newbie@example.com"));
    }

    @Test
    public void loginAnswersEachCase() {
        register("登录者", "login@example.com");
        // This test never registers the blocked user, so onUserBlocked depends on accounts the
        // stub server already holds.
        assertEquals("onUnregister", login("无此用户", "secret"));
        assertEquals("onFailure", login("登录者", "wrong"));
        assertEquals("onUserBlocked", login("违规用户", "blocked"));
        // None of the three refused logins may leave a session behind.
        assertFalse(AccountManager.hasLogin());
        // a mail logs in as well as the name
        assertEquals("onSuccess", login("login@example.com", "secret"));
        assertTrue(AccountManager.hasLogin());
        // Although the login used the mail, the stored account carries the registered name.
        assertEquals("登录者", AccountManager.accessAccount().getUsername());
    }

    @Test
    public void theTicketHoldsUntilLogout() {
        // signIn gives an active session as the named user, which the configuration calls need.
        Calls.signIn("配置者");
        UtilsService utils = RestClient.getClient().getUtilsService();
        // The saved value is read back through a second call, so pushMessage false is only seen if
        // the server stored it; each response is read as a plain Map.
        assertEquals(false, ((Map<?, ?>) Calls.<Object>call(cb -> utils.saveConfiguration(false, cb))).get("pushMessage"));
        assertEquals(false, ((Map<?, ?>) Calls.<Object>call(cb -> utils.requestUserConfiguration(cb))).get("pushMessage"));
        // The credentials are copied before logout so they can be written back afterwards.
        String ticket = AccountManager.ticket, userId = AccountManager.userId;
        Calls.Recorder logout = new Calls.Recorder();
        AccountManager.logout(logout);
        assertEquals("onSuccess", logout.await());
        assertFalse(AccountManager.hasLogin());

        // the old ticket no longer counts: 401, and the app logs out locally
        AccountManager.ticket = ticket;
        AccountManager.userId = userId;
        // With the stale credentials restored, the request has to end in Calls.FAILED within the
        // 10000 timeout instead of returning data.
        assertSame(Calls.FAILED, Calls.result(cb -> utils.requestUserConfiguration(cb), 10000));
        // The local logout that follows the rejected request is not immediate, so the test polls
        // for it.
        Calls.waitFor(() -> !AccountManager.hasLogin());
    }

    @Test
    public void anUploadedAvatarIsServedAndKept() throws Exception {
        Calls.signIn("换头像");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Calls.Recorder recorder = new Calls.Recorder();
        AccountManager.updateAvatar(bitmap, recorder);
        assertEquals("onSuccess", recorder.await());
        // updateAvatar reports success before the stored account shows the new URL, so the test
        // waits until the URL points under /upload/.
        Calls.await(() -> AccountManager.accessAccount().getAvatar().contains("/upload/"));
        String url = AccountManager.accessAccount().getAvatar();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The same 4 x 4 bitmap is encoded as PNG at quality 100; the served file must match this
        // encoding byte for byte.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file is fetched through the app's own HTTP client, the same way the app would load
        // it.
        byte[] served = HttpClient.getHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(png.toByteArray(), served);

        // a later login brings the avatar back from the server
        AccountManager.persistAccount(null);
        // After the local account is cleared, the only source for the avatar URL is the server's
        // reply to the new login.
        Calls.signIn("换头像");
        assertEquals(url, AccountManager.accessAccount().getAvatar());
    }
}
