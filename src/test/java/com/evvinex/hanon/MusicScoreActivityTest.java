/*
 * Checks the score screen for the song set through SongHelper. The test sets the current song
 * before the activity is built, then waits for the server's answer to fill the pager. It then
 * checks the title, the page count and the page label.
 */
package com.evvinex.hanon;

import static org.junit.Assert.assertEquals;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.SongHelper;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Read mode: the current song's score pages come from the server, one pager page each.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicScoreActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void showsTheScorePagesOfTheCurrentSong() throws Exception {
        // Set before buildActivity so that setup already finds a current song. The test expects
        // the server to hold two score pages for id 2001.
        SongHelper.setSong(new Gson().fromJson("{\"id\":\"2001\",\"title\":\"致爱丽丝\"}", Song.class));
        MusicScoreActivity activity = Robolectric.buildActivity(MusicScoreActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pages arrive through a callback on the main looper, so the count is 0 right after
        // setup. Calls.await idles the looper until the count is positive or 10 s pass.
        Calls.await(() -> pager.getAdapter().getCount() > 0);
        assertEquals("致爱丽丝", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 is the second page, so the label reads 2/2: the 1-based position over the page
        // count.
        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.page)).getText().toString());
    }
}
