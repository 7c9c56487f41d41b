/*
 * Opens the More tab and presses its check view twice, reading the toast, the latest_version label
 * and the update dialog. Between the two presses, StubServer.publish gives the server a newer
 * release. The second check must then show a dialog with that name and notes, and its positive
 * button must start a view intent for the published address.
 */
package com.evvinex.hanon.phone.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab's update check: current with the version the server starts with, then a newer one published. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void checkReportsCurrentThenNewerVersion() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = (TextView) main.findViewById(R.id.latest_version);
        View check = main.findViewById(R.id.check_latest_version_view);

        check.performClick();
        // 已是最新版本 appears both as a toast and as the label, so once the wait on the toast ends the
        // label can be read.
        Calls.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", label.getText().toString());

        // The name 1.4.0, the notes and the address passed here are what the dialog title, its
        // message and the started intent are checked against.
        StubServer.publish(140, "1.4.0", "新增左右手分开练习。", "http://update.scoreservice.example/apk/hanon-1.4.0.apk");
        check.performClick();
        Calls.waitFor(() -> main.getString(R.string.latest_version_availale).equals(label.getText().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.4.0"));
        assertEquals("新增左右手分开练习。", shadowOf(dialog).getMessage().toString());
        // Idling after the positive button lets the click's work run before the started intent is
        // read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("http://update.scoreservice.example/apk/hanon-1.4.0.apk"), download.getData());
    }
}
