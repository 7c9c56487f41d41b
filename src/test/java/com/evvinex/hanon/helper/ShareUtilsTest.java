/*
 * Checks that sharing a song through ShareUtils sends the right text and link, shows the success
 * toast and reports the share to the stub server. The dialog item is clicked through Robolectric
 * shadows, and the send intent is read from inside the started chooser. The report is read from
 * the stub server's private shareStats list by reflection, polling because the tracker posts from
 * its own thread.
 */
package com.evvinex.hanon.helper;

import android.app.Activity;
import android.content.Intent;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.server.StubServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void songPickedForWeixinOnTheBoardIsSharedWithItsTextAndLinkAndTracked() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Only the id and title are set; the title fills the message and the id goes into the
        // link.
        Song song = new Song();
        song.setId("2001");
        song.setTitle("致爱丽丝");
        ShareUtils.shareSong(activity, song);
        // The first dialog item is the one picked for Weixin.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // The started activity is a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // For song 2001 the text is the formatted message, a newline and the score link with
        // from=weixin.
        assertEquals(activity.getString(R.string.wechat_content_song, "致爱丽丝")
                + "\nhttp://share.example/score/new/2001?from=weixin", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // The tracker posts from its own thread; the server keeps what it was sent.
        Field field = StubServer.class.getDeclaredField("shareStats");
        field.setAccessible(true);
        // start() hands back the running server
        List<?> shareStats = (List<?>) field.get(StubServer.start());
        // The list starts empty and fills once the tracker's post arrives.
        Calls.await(() -> !shareStats.isEmpty());
        // The first report's params hold only the Weixin moment key.
        assertEquals(Arrays.asList(ShareUtils.ShareParams.WEIXIN_MOMENT_KEY), ((Map<?, ?>) shareStats.get(0)).get("params"));
    }
}
