package com.evvinex.hanon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.server.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Read mode: the current song's score pages come from the server, one pager page each.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicScoreActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void showsTheScorePagesOfTheCurrentSong() throws Exception {
        SongHelper.setSong(new Gson().fromJson("{\"id\":\"2001\",\"title\":\"致爱丽丝\"}", Song.class));
        MusicScoreActivity activity = Robolectric.buildActivity(MusicScoreActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        for (int i = 0; i < 200 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("致爱丽丝", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.page)).getText().toString());
    }
}
