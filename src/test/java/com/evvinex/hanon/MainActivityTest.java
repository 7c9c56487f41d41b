package com.evvinex.hanon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;

import com.evvinex.hanon.api.album.model.Album;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** Runs what is due; the last tap then lies a second back, so the next one is no double tap. */
    private static void settle() {
        AppUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void homeDailySongPlaysAndTabSwitchesTheVisiblePage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        BaseFragment home = (BaseFragment) fm.findFragmentByTag("page0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible() && home.isUserVisible());

        GridView daily = (GridView) activity.findViewById(R.id.gridview_daily);
        for (int i = 0; i < 250 && daily.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        daily.performItemClick(null, 0, 0);
        assertSame(((DailyItem) daily.getItemAtPosition(0)).getSong(), SongHelper.getSong());
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(CocosActivity.class.getName(), started.getComponent().getClassName());

        activity.findViewById(R.id.rb_album_library).performClick();
        BaseFragment albums = (BaseFragment) fm.findFragmentByTag("page3");
        assertTrue(albums instanceof AlbumLibraryFragment);
        assertTrue(albums.isVisible() && albums.isUserVisible());
        assertTrue(home.isHidden());
        assertFalse(home.isUserVisible());
    }

    @Test
    public void pushQueryIsSearchedAndAnAlbumOpensTheAlbumScreen() throws Exception {
        PushState.markOpened();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab", 1).putExtra(PushState.otherKey, "钢琴");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        assertEquals("钢琴", ((SearchView) activity.findViewById(R.id.search_view)).getQuery().toString());
        assertFalse(PushState.isOpened());

        GridView albumGrid = (GridView) activity.findViewById(R.id.search_result_gridview);
        for (int i = 0; i < 250 && (albumGrid.getAdapter() == null || albumGrid.getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, albumGrid.getCount());
        albumGrid.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
        assertSame(albumGrid.getItemAtPosition(1), PhoneBundle.getAlbum());
    }

    @Test
    public void favouriteAlbumInMyScoreOpensTheAlbumScreen() throws Exception {
        LibraryDao library = new LibraryDao(RuntimeEnvironment.getApplication());
        library.clearAlbums();
        for (String id : new String[]{"a1", "a2"}) {
            Album album = new Album();
            album.setId(id);
            album.setTitle("album " + id);
            album.setThumb("http://api.scoreservice.example/img/" + id);
            library.insertAlbum(album);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        HeaderGridView grid = (HeaderGridView) activity.findViewById(R.id.favorite_gridview);
        for (int i = 0; i < 250 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((ListView) activity.findViewById(R.id.option_listview)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.atom_switcher).findViewById(R.id.atom_end).performClick();
        settle();

        // the spacer header fills the first row
        int firstAlbum = grid.getNumColumns();
        assertEquals(4, firstAlbum);
        assertEquals(null, grid.getItemAtPosition(1));
        grid.performItemClick(null, firstAlbum, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(library.getAlbums().get(0).getId(), PhoneBundle.getAlbum().getId());
    }
}
