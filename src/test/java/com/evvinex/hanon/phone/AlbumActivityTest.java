/*
 * Drives the album detail screen the way a user reaches it, and checks its song list, artist cells
 * and favourite toggle against the stub server. The first test signs in and opens the last album
 * in the score library's album grid. It builds the detail activity from the intent that click
 * started and compares its list with the songs fetched straight from the server. It then toggles
 * the favourite twice, checking the label, the LibraryDao table and the server's collection list
 * each time. The second test builds the screen with no album set and checks that neither button
 * reacts.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Album detail opened from the album grid: its songs with their artists, and the favourite kept
 * locally and on the server; with no album handed over, 收藏 and 分享 do nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    /**
     * Fetches the signed-in user's album collections from the server and reports whether albumId
     * is among them; it is polled through waitFor because the server side is awaited while the
     * label and table are checked at once.
     */
    private static boolean onServer(String albumId) {
        for (Album album : RestClient.getClient().getCollectService().requestUserAlbumCollections().getData().getWrapper().getList()) {
            if (album.getId().equals(albumId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheSongsAndTogglesTheFavourite() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Removes favourites left by earlier tests so the first click below adds the album rather
        // than removing it.
        CollectManager.clearAllLocalCollections();
        Calls.signInOffline("album_fan");
        main.findViewById(R.id.rb_score_library).performClick();
        main.findViewById(R.id.rb_album).performClick();
        AdapterView<?> grid = ((PullToRefreshHeaderGridView) main.findViewById(R.id.gv_item_album)).getRefreshableView();
        // The grid fills asynchronously, so the test waits until its last position holds an Album
        // before reading it.
        Calls.waitFor(() -> grid.getItemAtPosition(grid.getCount() - 1) instanceof Album);
        Album album = (Album) grid.getItemAtPosition(grid.getCount() - 1);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        AlbumActivity detail = Robolectric.buildActivity(AlbumActivity.class, started).setup().get();

        List<Song> songs = Calls.<SongModel>call(cb -> RestClient.getClient().getAlbumService().requestSongsOfAlbum(album.getId(), cb)).getWrapper().getList();
        ListView list = (ListView) detail.findViewById(R.id.lv_album);
        // The list holds one entry more than the song count, so position 1 holds the first song
        // and position 0 is an extra leading entry.
        Calls.waitFor(() -> list.getCount() == songs.size() + 1);
        assertEquals(songs.get(0).getTitle(), ((Song) list.getItemAtPosition(1)).getTitle());
        // A row that showed the first song's artist, reused for a song without one.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(songs.get(0).getArtists().get(0).getName(), ((TextView) row.findViewById(R.id.tv_classic_artist)).getText().toString());
        ((Song) list.getItemAtPosition(2)).getArtists().clear();
        list.getAdapter().getView(2, row, list);
        // Rebinding the reused row to a song with an empty artist list must blank the cell instead
        // of leaving the first song's artist.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_classic_artist)).getText().toString());

        // The click is sent to the icon's parent view, which is the clickable container.
        View favourite = (View) detail.findViewById(R.id.fav_album).getParent();
        TextView label = (TextView) detail.findViewById(R.id.tv_favorite);
        LibraryDao dao = new LibraryDao(RuntimeEnvironment.getApplication());
        favourite.performClick();
        assertEquals(detail.getString(R.string.favorited), label.getText().toString());
        assertTrue(dao.containsAlbum(album.getId()));
        Calls.waitFor(() -> onServer(album.getId()));
        favourite.performClick();
        assertEquals(detail.getString(R.string.favorite), label.getText().toString());
        assertFalse(dao.containsAlbum(album.getId()));
        Calls.waitFor(() -> !onServer(album.getId()));
    }

    @Test
    public void withoutAnAlbumFavouriteAndShareDoNothing() {
        Calls.newProcess();
        PhoneBundle.setAlbum(null);
        // Built with no intent after the album was cleared, so the screen has no album to
        // favourite or share.
        AlbumActivity detail = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TextView label = (TextView) detail.findViewById(R.id.tv_favorite);
        String before = label.getText().toString();
        ((View) detail.findViewById(R.id.fav_album).getParent()).performClick();
        assertEquals(before, label.getText().toString());
        // the title bar's 分享
        ((ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        // With no album, the share click must start no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
