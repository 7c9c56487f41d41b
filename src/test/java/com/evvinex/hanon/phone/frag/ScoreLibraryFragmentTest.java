package com.evvinex.hanon.phone.frag;

import android.widget.AdapterView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The score library tab: its tags and a category's albums load as the pages first show.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreLibraryFragmentTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void libraryTabsShowTagsAndAlbums() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_score_library).performClick();
        final AdapterView<?> tags = ((PullToRefreshHeaderGridView) main.findViewById(R.id.tag_grid)).getRefreshableView();
        Calls.waitFor(() -> tags.getItemAtPosition(tags.getCount() - 1) instanceof SongTag);
        main.findViewById(R.id.rb_album).performClick();
        final AdapterView<?> albums = ((PullToRefreshHeaderGridView) main.findViewById(R.id.gv_item_album)).getRefreshableView();
        Calls.waitFor(() -> albums.getItemAtPosition(albums.getCount() - 1) instanceof Album);
    }
}
