package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from the Mine tab: the form's checks pass, the new user is registered and logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void theFormRegistersANewUserWhoIsThenLoggedIn() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(AccountManager.hasLogin());
        main.findViewById(R.id.rb_mine).performClick();
        main.findViewById(R.id.regist).performClick();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText email = (EditText) regist.findViewById(R.id.email);
        EditText username = (EditText) regist.findViewById(R.id.username);
        EditText password = (EditText) regist.findViewById(R.id.password);
        email.requestFocus();
        email.setText("newbie@example.com");
        username.requestFocus();
        username.setText("newbie");
        password.requestFocus();
        password.setText("secret12");
        Calls.waitFor(() -> regist.findViewById(R.id.email_right).isShown() && regist.findViewById(R.id.username_right).isShown());

        regist.findViewById(R.id.regist).performClick();
        Calls.waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertEquals(regist.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.hasLogin());
        assertEquals("newbie", AccountManager.accessAccount().getUsername());
        // The server takes the new user's ticket.
        RestClient.getClient().getCollectService().requestUserSongCollections();
    }
}
