/*
 * Sends push broadcasts through the application, the way JPush delivers them, and checks what the
 * push receiver starts or changes. push() builds the JSON extra and idles the main looper so the
 * receiver has run before anything is asserted. opened() sends the tapped-notification action and
 * returns the next activity started from the application. The type numbers used here are 3 for a
 * score, 5 for an album and 2 for a message.
 */
package com.evvinex.hanon.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.b.f;

import com.evvinex.hanon.CocosActivity;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.phone.AlbumActivity;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.PlayHistoryActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Pushes as JPush hands them to the app's PushReceiver: opened ones open their screen, a received
 * message lights the Mine tab's badge.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Rule
    public final TestRule server = Calls.server();

    /** Broadcasts the push with its {t,id,title,other} extra, as JPush does. */
    private static void push(String action, int type, String id, String title, String other) throws Exception {
        // The whole payload travels as one JSON string under a single extra, with keys t, id,
        // title and other.
        JSONObject extra = new JSONObject().put("t", type).put("id", id).put("title", title).put("other", other);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(f.x, extra.toString()));
        // Idling the main looper delivers the broadcast now, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tapped push's screen, started from the app (the receiver's context). */
    private static Intent opened(int type, String id, String title, String other) throws Exception {
        push(f.h_3, type, id, title, other);
        Application app = RuntimeEnvironment.getApplication();
        // The one-element array lets the lambda keep the Intent it found while waitFor polls.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the start it returns, so a second opened() gets the newer
        // screen, not the first one again.
        Calls.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * With lazy loading, the application is first created when push() asks for it, as when a push
     * starts the process.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void openedPushesOpenTheScoreOnAColdStartAndTheAlbum() throws Exception {
        // The process is started by the push: the app's start runs, no screen has.
        Calls.newProcess();
        // For a score push, other carries the score's URL, and the screen started must be
        // CocosActivity.
        Intent score = opened(3, "2001", "致爱丽丝", "http://api.scoreservice.example/score/2001.xml");
        assertEquals(CocosActivity.class.getName(), score.getComponent().getClassName());
        // Running the score screen on the pushed intent is what puts the song into the play
        // history checked next.
        Robolectric.buildActivity(CocosActivity.class, score).setup();
        // The played song, with no artist from the push, is listed in the play history.
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        ListView plays = (ListView) history.findViewById(R.id.play_history);
        View row = plays.getAdapter().getView(1, null, plays);
        assertEquals("致爱丽丝", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The push has no artist, so the row shows an empty artist, not a placeholder.
        assertEquals("", ((TextView) row.findViewById(R.id.artist)).getText().toString());

        // For an album push, other carries the album's description text, and the title becomes the
        // screen's title.
        Intent album = opened(5, "3002", "肖邦夜曲与圆舞曲", "浪漫派钢琴诗人的代表作。");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        assertEquals("肖邦夜曲与圆舞曲", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView songs = (ListView) activity.findViewById(R.id.lv_album);
        // The song list fills only after the server answers, so the test waits for three items
        // before reading song 2003 at position 1.
        Calls.waitFor(() -> songs.getCount() == 3);
        assertEquals("2003", ((Song) songs.getItemAtPosition(1)).getId());
    }

    @Test
    public void receivedMessageLightsTheMineBadge() throws Exception {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // f.g is the received action; type 2 with title "新消息" is delivered while the main screen
        // is up.
        push(f.g, 2, "1", "新消息", "");
        // The badge is checked by the Mine tab's background resource: it must be the active
        // drawable.
        assertEquals(R.drawable.icon_mine_bottom_button_active,
                shadowOf(main.findViewById(R.id.rb_mine).getBackground()).getCreatedFromResId());
    }
}
