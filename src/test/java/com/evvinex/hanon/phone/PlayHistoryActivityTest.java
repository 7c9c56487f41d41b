/*
 * Plays two songs from album 3002, moves the first play one day back, and checks the history
 * screen's day grouping and its delete action. Rows are read as rendered titles, so the headers
 * 今天, 昨天 and 更早 appear between the songs. Deleting the newer song in edit mode must remove its
 * row, its history entry and its downloaded score file, while the other song's file stays.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.CocosActivity;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.cache.BaseCacheDao;
import com.evvinex.hanon.cache.PlayHistoryDao;
import com.evvinex.hanon.helper.SongHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Play history: played songs under their day, and a selection deleted with its downloaded scores. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    /** Plays the song as a tapped row does: the score is downloaded and the score screen opens. */
    private static File play(MainActivity main, Song song) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
        SongHelper.setSong(song);
        SongHelper.playSong();
        // The score is fetched first and the score screen starts only after that, so the test
        // waits for the start.
        Calls.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // getNextStartedActivity also takes the intent off the started queue, so the next play's
        // wait sees only its own start.
        Robolectric.buildActivity(CocosActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return new File(song.getPath());
    }

    /**
     * Renders each row through the adapter and collects its title text, headers included.
     */
    private static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void playsByDayAndDeletingASelection() throws Exception {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new PlayHistoryDao(main).clearPlayHistory();
        List<Song> songs = Calls.<SongModel>call(cb -> RestClient.getClient().getAlbumService().requestSongsOfAlbum("3002", cb)).getWrapper().getList();
        File earlier = play(main, songs.get(0));
        File today = play(main, songs.get(1));
        // An anonymous subclass gives direct access to the DAO's table and column names and to its
        // writable database.
        new BaseCacheDao(main) {{ // the first play was yesterday
            ContentValues values = new ContentValues();
            // 86400000 ms is 24 hours, so the first play moves under the 昨天 header.
            values.put(time, System.currentTimeMillis() - 86400000L);
            writeDatabase().update(playHistoryTable, values, id + "=?", new String[]{songs.get(0).getId()});
        }};

        main.history(null);
        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) history.findViewById(R.id.play_history);
        assertEquals(Arrays.asList("今天", songs.get(1).getTitle(), "昨天", songs.get(0).getTitle(), "更早"), rows(list));

        history.findViewById(R.id.history_title_right).performClick();
        // Position 0 is the 今天 header; the tap selects the one song under it, and the delete bar's
        // second button then removes that song.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((ViewGroup) history.findViewById(R.id.delete_bar)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("今天", "昨天", songs.get(0).getTitle(), "更早"), rows(list));
        // Only the deleted song's score file goes; the older song keeps its file.
        assertFalse(today.exists());
        assertTrue(earlier.exists());
        assertFalse(new PlayHistoryDao(main).containsPlay(songs.get(1).getId()));
    }
}
