/*
 * Follows the musician screens from the hot grid to a category list and into one musician's page,
 * using the stub server's data. The hot grid is expected to hold 11 artists and the classical
 * category 3, so these counts follow what the server serves. A tap on the second artist must start
 * the info screen with that artist as a parcelable extra. That screen's song rows are then checked
 * for reused-row artist text.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.phone.widget.pulltozoomview.PullToZoomListViewEx;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Musicians: the hot grid, a category's list under its title, and a tap opening the musician, whose
 * song rows show each song's own artist.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicianActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void categoryListOpensTheMusician() throws Exception {
        MusicianActivity hot = Robolectric.buildActivity(MusicianActivity.class).setup().get();
        Calls.await(() -> ((GridView) hot.findViewById(R.id.grid)).getCount() > 0);
        assertEquals(11, ((GridView) hot.findViewById(R.id.grid)).getCount());

        // Called directly with a null view, as a click handler from the layout would be.
        hot.classical(null);
        Intent list = shadowOf(hot).getNextStartedActivity();
        MusicianListActivity category = Robolectric.buildActivity(MusicianListActivity.class, list).setup().get();
        GridView grid = (GridView) category.findViewById(R.id.grid);
        Calls.await(() -> grid.getCount() > 0);
        assertEquals(hot.getString(R.string.phone_musician_classical),
                ((TextView) category.findViewById(R.id.title)).getText().toString());
        assertEquals(3, grid.getCount());

        // Position 1 picks the second artist, whose name is later compared with the extra and with
        // the song row.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent info = shadowOf(category).getNextStartedActivity();
        assertEquals(MusicianInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(((Artist) grid.getItemAtPosition(1)).getName(),
                ((Artist) info.getParcelableExtra("artist")).getName());

        MusicianInfoActivity musician = Robolectric.buildActivity(MusicianInfoActivity.class, info).setup().get();
        ListView rows = (ListView) ((PullToZoomListViewEx) musician.findViewById(R.id.listview)).getPullRootView();
        // The list wraps its adapter to hold header views, so the song adapter is unwrapped to
        // index the songs from 0.
        ListAdapter songs = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        Calls.waitFor(() -> songs.getCount() == 2);
        // A row that showed the musician's name, reused for a song without an artist.
        View row = songs.getView(0, null, rows);
        assertEquals(((Artist) grid.getItemAtPosition(1)).getName(), ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());
        ((Song) songs.getItem(1)).getArtists().clear();
        songs.getView(1, row, rows);
        // Clearing the second song's artists and binding it into the same row must blank the name
        // rather than keep the musician's.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());
    }
}
