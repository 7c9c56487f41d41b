/*
 * Walks from the main screen's More tab to the feedback screen and checks both submit outcomes. A
 * text made only of spaces shows the not-empty toast and leaves the screen open. A real text with
 * a contact makes the screen finish with a thanks toast after exactly one call reaches the stub
 * server. The server's private feedback list is read by reflection to see the parameters that call
 * carried.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Feedback from the More tab: an empty text is refused, a text and a contact reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void emptyTextIsRefusedAndTextWithContactReachesTheServer() throws Exception {
        Calls.newProcess();
        AccountManager.persistAccount(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_more).performClick();
        main.findViewById(R.id.feedback_button).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the title bar's "提交"
        View submit = ((ViewGroup) ((ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0)).getChildAt(2);
        // the server keeps each feedback call's parameters
        Field field = StubServer.class.getDeclaredField("feedback");
        field.setAccessible(true);
        // start returns the server object whose list is read here; the same list object is checked
        // later, so calls recorded after this point show up in it.
        List<?> received = (List<?>) field.get(StubServer.start());

        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("   ");
        submit.performClick();
        assertEquals(feedback.getString(R.string.phoen_feedback_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((TextView) feedback.findViewById(R.id.feedback_content)).setText("节拍器太快");
        ((TextView) feedback.findViewById(R.id.feedback_contact)).setText("player@example.com");
        submit.performClick();
        Calls.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.phone_thanks_for_feedback), ShadowToast.getTextOfLatestToast());
        // Only the second submit reached the server, so exactly one entry is recorded.
        assertEquals(1, received.size());
        Map<?, ?> sent = (Map<?, ?>) received.get(0);
        // The sent text must begin with what was typed followed by an opening parenthesis; the
        // rest of it is not checked.
        assertTrue(((List<?>) sent.get("feedback")).get(0).toString().startsWith("节拍器太快("));
        assertEquals(Arrays.asList("player@example.com"), sent.get("email"));
    }
}
