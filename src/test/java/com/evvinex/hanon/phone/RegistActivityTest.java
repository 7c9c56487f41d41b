/*
 * Exercises the registration form against the stub server. Each test fills the form through
 * fillIn, which focuses each field before typing so the focus-change checks run, and waits for the
 * email and username ticks. The first test registers and expects the main screen, a success toast
 * and a signed-in account. The others make the email invalid, or stop the server before sending.
 * They then expect the tick to disappear, or the register button to be enabled again after the
 * failure toast.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Register from the Mine tab: the form's checks pass, the new user is registered and logged in;
 * an email edited invalid loses its tick, and a failed send lets the form be sent again.
 */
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
        fillIn(regist, "newbie");

        regist.findViewById(R.id.regist).performClick();
        Calls.waitFor(() -> shadowOf(regist).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
        assertEquals(regist.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.hasLogin());
        assertEquals("newbie", AccountManager.accessAccount().getUsername());
        // The server takes the new user's ticket.
        RestClient.getClient().getCollectService().requestUserSongCollections();
    }

    @Test
    public void anEmailEditedInvalidLosesItsTick() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        fillIn(regist, "editor");
        EditText email = (EditText) regist.findViewById(R.id.email);
        email.requestFocus();
        // Moving focus to the username afterwards is what makes the email be checked again.
        email.setText("editor@example");
        regist.findViewById(R.id.username).requestFocus();
        assertFalse(regist.findViewById(R.id.email_right).isShown());
    }

    @Test
    public void aFailedAvatarUploadLetsTheFormBeSentAgain() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        fillIn(regist, "pictured");
        ImageView avatar = (ImageView) regist.findViewById(R.id.head_portrait);
        Drawable before = avatar.getDrawable();
        // Hands the screen a picked photo as a successful pick would; the avatar view changes once
        // the photo is loaded.
        regist.takeSuccess(Calls.pickedPhoto(regist));
        Calls.waitFor(() -> avatar.getDrawable() != before);

        // With the server stopped the upload fails, and the register button must then be enabled
        // for another send.
        StubServer.stop();
        regist.findViewById(R.id.regist).performClick();
        Calls.waitFor(() -> regist.getString(R.string.fail_upload_avatar).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(regist.findViewById(R.id.regist).isEnabled());
    }

    @Test
    public void aRegistrationThatFailsAfterTheScreenStoppedIsReported() {
        ActivityController<RegistActivity> controller = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity regist = controller.get();
        fillIn(regist, "leaver");
        StubServer.stop();
        regist.findViewById(R.id.regist).performClick();
        // Pausing and stopping right after the click checks that the failure toast still appears
        // once the screen is no longer in front.
        controller.pause().stop();
        Calls.waitFor(() -> regist.getString(R.string.fail_regist).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(regist.findViewById(R.id.regist).isEnabled());
    }

    /** Fills the form with a new user's email, name and password and waits for both ticks. */
    private static void fillIn(RegistActivity regist, String name) {
        EditText email = (EditText) regist.findViewById(R.id.email);
        EditText username = (EditText) regist.findViewById(R.id.username);
        EditText password = (EditText) regist.findViewById(R.id.password);
        // Each field gets focus before its text, so moving on to the next field runs the previous
        // field's check.
        email.requestFocus();
        email.setText(name + "@example.com");
        username.requestFocus();
        username.setText(name);
        password.requestFocus();
        // Focus stays on the password, so the username check has already run when that field lost
        // focus.
        password.setText("secret12");
        Calls.waitFor(() -> regist.findViewById(R.id.email_right).isShown() && regist.findViewById(R.id.username_right).isShown());
    }
}
