/*
 * Robolectric tests of MainActivity's tab pages, TagDetailActivity and MusicianInfoActivity, with
 * StubServer started once before the class. Most tests use Calls.waitFor until a grid or list
 * fills from the server's replies, call settle so the tap is not dropped as too fast, and tap an
 * item. They then check both the activity that was asked to start and the object SongHelper or
 * PhoneBundle now holds. The remaining tests cover leaving the screen while replies are pending, a
 * search that fails, and a favourite album list read from LibraryDao.
 */
package com.evvinex.hanon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.home.model.DailyItem;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.fragment.AlbumLibraryFragment;
import com.evvinex.hanon.fragment.BaseFragment;
import com.evvinex.hanon.fragment.HomeFragment;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.phone.AlbumActivity;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.server.StubServer;
import com.evvinex.hanon.view.HeaderGridView;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The pad screens (the main screen with its five pages, tag detail, musician info), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Only failedSearchClosesItsLoadingDialog stops it, and that test starts it again when
        // done.
        StubServer.start();
    }

    private static MainActivity start(int tab) {
        // The tab extra picks the page that opens first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", tab);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs what is due; the last tap then lies a second back, so the next one is no double tap. */
    private static void settle() {
        AppUtils.isFastClick();
        AppUtils.isFastDoubleClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Intent tapAndGetStarted(MainActivity activity, GridView grid, int position) {
        settle();
        // No row view is passed, and the position doubles as the id.
        grid.performItemClick(null, position, position);
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array; the
        // lambda can write to the array though it may not reassign a local.
        Calls.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void homeSongPlaysAndTabsSwitchToTheAlbumLibrary() throws Exception {
        MainActivity activity = start(0);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Tab 0 opens page0, the HomeFragment.
        BaseFragment home = (BaseFragment) fm.findFragmentByTag("page0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible() && home.isUserVisible());

        GridView daily = (GridView) activity.findViewById(R.id.gridview_daily);
        Calls.waitFor(() -> daily.getCount() > 0);
        assertEquals(CocosActivity.class.getName(),
                tapAndGetStarted(activity, daily, 0).getComponent().getClassName());
        // assertSame: the current song must be the very object from the tapped daily item.
        assertSame(((DailyItem) daily.getItemAtPosition(0)).getSong(), SongHelper.getSong());

        activity.findViewById(R.id.rb_album_library).performClick();
        BaseFragment albums = (BaseFragment) fm.findFragmentByTag("page3");
        assertTrue(albums instanceof AlbumLibraryFragment);
        assertTrue(albums.isVisible() && albums.isUserVisible());
        // Switching tabs hides the home fragment instead of removing it, and the fragment stops
        // counting as user-visible.
        assertTrue(home.isHidden());
        assertFalse(home.isUserVisible());

        // the first category is picked by itself and its albums fill the grid below a spacer row
        HeaderGridView grid =
                ((PullToRefreshHeaderGridView) activity.findViewById(R.id.album_gridview)).getRefreshableView();
        // More cells than one row's worth means at least one album past the header row.
        Calls.waitFor(() -> grid.getNumColumns() > 0 && grid.getCount() > grid.getNumColumns());
        int firstAlbum = grid.getNumColumns();
        assertEquals(AlbumActivity.class.getName(),
                tapAndGetStarted(activity, grid, firstAlbum).getComponent().getClassName());
        assertSame(grid.getItemAtPosition(firstAlbum), PhoneBundle.getAlbum());
    }

    @Test
    public void scoreLibraryTagOpensItsSongs() throws Exception {
        MainActivity activity = start(2);
        GridView tags = (GridView) activity.findViewById(R.id.gridview);
        Calls.waitFor(() -> tags.getCount() > 0);
        Intent tagIntent = tapAndGetStarted(activity, tags, 0);
        assertEquals(TagDetailActivity.class.getName(), tagIntent.getComponent().getClassName());
        // Robolectric only records the started intent, so the tag screen is built from that intent
        // here.
        TagDetailActivity tagDetail = Robolectric.buildActivity(TagDetailActivity.class, tagIntent).setup().get();
        ListView songs = (ListView) tagDetail.findViewById(R.id.list_view);
        Calls.waitFor(() -> songs.getCount() > 1);
        settle();
        songs.performItemClick(null, 0, 0);
        assertSame(songs.getItemAtPosition(0), SongHelper.getSong());
        // The score is downloaded before it opens; the test ends only then, so no download outlives it.
        Calls.waitFor(() -> shadowOf(tagDetail).getNextStartedActivity() != null);
    }

    @Test
    public void musicianInfoListsTheArtistsSongsAndPlaysOne() throws Exception {
        Artist artist = new Artist();
        artist.id = "401";
        artist.name = "林小溪";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicianInfoActivity.class)
                .putExtra("artist", artist);
        // The screen is given only this artist object in its intent.
        MusicianInfoActivity info = Robolectric.buildActivity(MusicianInfoActivity.class, intent).setup().get();
        ListView songs = (ListView) info.findViewById(R.id.list_view);
        Calls.waitFor(() -> songs.getCount() > 1);
        settle();
        songs.performItemClick(null, 0, 0);
        assertSame(songs.getItemAtPosition(0), SongHelper.getSong());
        // The score is downloaded before it opens; the test ends only then, so no download outlives it.
        Calls.waitFor(() -> shadowOf(info).getNextStartedActivity() != null);
    }

    @Test
    public void pushQueryIsSearchedAndAnAlbumOpensTheAlbumScreen() throws Exception {
        // The opened flag is set before the screen starts and must be cleared by it, as checked
        // below.
        PushState.markOpened();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", 1).putExtra(PushState.otherKey, "钢琴");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        assertEquals("钢琴", ((SearchView) activity.findViewById(R.id.search_view)).getQuery().toString());
        assertFalse(PushState.isOpened());

        GridView albumGrid = (GridView) activity.findViewById(R.id.search_result_gridview);
        // Waits for an adapter and for at least one album before the exact count is checked.
        Calls.waitFor(() -> albumGrid.getAdapter() != null && albumGrid.getCount() > 0);
        assertEquals(4, albumGrid.getCount());
        assertEquals(AlbumActivity.class.getName(),
                tapAndGetStarted(activity, albumGrid, 1).getComponent().getClassName());
        // Item 1 rather than 0, so the check shows that the tapped album ends up in PhoneBundle
        // and not just the first one.
        assertSame(albumGrid.getItemAtPosition(1), PhoneBundle.getAlbum());
    }

    @Test
    public void leavingWithRepliesOutstandingLeavesNoDialogAndCrashesNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1)).setup();
        MainActivity activity = controller.get();
        settle();
        // A search, the score library's tags, the album library's categories and the home page's
        // four requests are all under way when the screen is left.
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("钢琴", true);
        activity.findViewById(R.id.rb_score_library).performClick();
        activity.findViewById(R.id.rb_album_library).performClick();
        activity.findViewById(R.id.rb_home).performClick();
        // destroy runs pause, stop and destroy while those requests are still open.
        controller.destroy();
        // Any dialog shown during the test, loading dialogs included, must be closed once the
        // screen is destroyed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // The replies still arrive after the screen has gone.
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after three seconds by System.currentTimeMillis, which
        // keeps the test alive while the late replies are handled.
        Calls.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void failedSearchClosesItsLoadingDialog() throws Exception {
        MainActivity activity = start(1);
        settle();
        // With the server down, the search request fails.
        StubServer.stop();
        try {
            ((SearchView) activity.findViewById(R.id.search_view)).setQuery("钢琴", true);
            // The loading dialog is the one opened by this search submit.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            Calls.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.loading_fail)));
            assertFalse(loading.isShowing());
        } finally {
            // Started again even if an assertion failed, since the other tests in the class share
            // the server from startServer.
            StubServer.start();
        }
    }

    @Test
    public void favouriteAlbumInMyScoreOpensTheAlbumScreen() throws Exception {
        LibraryDao library = new LibraryDao(RuntimeEnvironment.getApplication());
        // Cleared first so the favourites hold exactly these two albums, whatever earlier tests
        // stored.
        library.clearAlbums();
        for (String id : new String[]{"3001", "3002"}) {
            Album album = new Album();
            album.setId(id);
            album.setTitle("album " + id);
            album.setThumb("http://api.scoreservice.example/img/" + id);
            library.insertAlbum(album);
        }
        MainActivity activity = start(4);
        HeaderGridView grid = (HeaderGridView) activity.findViewById(R.id.favorite_gridview);
        Calls.waitFor(() -> grid.getAdapter() != null);
        ((ListView) activity.findViewById(R.id.option_listview)).performItemClick(null, 1, 1);
        // After option 1 in the list and the switcher's end item are tapped, settle runs the work
        // those taps posted.
        activity.findViewById(R.id.atom_switcher).findViewById(R.id.atom_end).performClick();
        settle();

        // the spacer header fills the first row
        int firstAlbum = grid.getNumColumns();
        // One spacer header in four columns puts the first album at position 4.
        assertEquals(4, firstAlbum);
        // Position 1 is a filler cell of the header row, for which HeaderGridView returns no item.
        assertNull(grid.getItemAtPosition(1));
        assertEquals(AlbumActivity.class.getName(),
                tapAndGetStarted(activity, grid, firstAlbum).getComponent().getClassName());
        // Compared by id with the first album that LibraryDao returns now.
        assertEquals(library.getAlbums().get(0).getId(), PhoneBundle.getAlbum().getId());
    }
}
