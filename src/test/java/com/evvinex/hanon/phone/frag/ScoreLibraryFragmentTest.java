package com.evvinex.hanon.phone.frag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.server.StubServer;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The score library tab: its tags and a category's albums load as the pages first show.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreLibraryFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void libraryTabsShowTagsAndAlbums() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_score_library).performClick();
        final AdapterView<?> tags = ((PullToRefreshHeaderGridView) main.findViewById(R.id.tag_grid)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tags.getItemAtPosition(tags.getCount() - 1) instanceof SongTag;
            }
        });
        main.findViewById(R.id.rb_album).performClick();
        final AdapterView<?> albums = ((PullToRefreshHeaderGridView) main.findViewById(R.id.gv_item_album)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return albums.getItemAtPosition(albums.getCount() - 1) instanceof Album;
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
