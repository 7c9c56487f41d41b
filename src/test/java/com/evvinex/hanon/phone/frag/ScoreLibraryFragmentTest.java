/*
 * Runs MainActivity's score library tab against the stub server, using the tag grid, the album
 * pages in a ViewPager and the categories GridView with its panel. A failure is made by stopping
 * StubServer before a category is picked and starting it again before a pull. The last two tests
 * build the activity through recreate and through a full destroy. For the destroy case,
 * ShadowPausedAsyncTask's executor is swapped so that queued loads run only after the screen is
 * gone.
 */
package com.evvinex.hanon.phone.frag;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.server.StubServer;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The score library tab: its tags and a category's albums load as the pages first show; the
 * categories panel picks a category, and a category whose load failed says so and loads on the
 * next pull. After the screen is made again the panel follows the album pages, and categories
 * that arrive after the screen closed are let go.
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
        // Each grid counts as loaded once its last item has the expected type, Album here and
        // SongTag above.
        Calls.waitFor(() -> albums.getItemAtPosition(albums.getCount() - 1) instanceof Album);
    }

    @Test
    public void categoriesPanelPicksACategoryThatLoadsOnAPullAfterFailing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_score_library).performClick();
        main.findViewById(R.id.rb_album).performClick();
        GridView categories = (GridView) main.findViewById(R.id.category_gridview);
        // Three categories must arrive before the panel opens, and position 2 below is the last of
        // them.
        Calls.waitFor(() -> categories.getCount() == 3);
        main.findViewById(R.id.category_more).performClick();
        assertTrue(main.findViewById(R.id.category_title).isShown());

        // Stopping the server before the pick makes that category's first album load fail.
        StubServer.stop();
        // 入门教程, whose albums no earlier load has cached.
        categories.performItemClick(null, 2, 2);
        assertTrue(main.findViewById(R.id.category_less_frame).isShown());
        ViewPager pages = (ViewPager) main.findViewById(R.id.pager);
        // The page for the picked category is taken as the pager's last child.
        View page = pages.getChildAt(pages.getChildCount() - 1);
        final PullToRefreshHeaderGridView albums = (PullToRefreshHeaderGridView) page.findViewById(R.id.gv_item_album);
        // The failure is checked once refreshing stops, and the latest toast must then be
        // loading_fail.
        Calls.waitFor(() -> !albums.isRefreshing());
        assertEquals(main.getString(R.string.loading_fail), ShadowToast.getTextOfLatestToast());
        StubServer.start();
        // The drag of 400 is the pull that retries the load, this time with the server running.
        Calls.drag(albums, 400);
        Calls.waitFor(() -> albums.getRefreshableView().getItemAtPosition(albums.getRefreshableView().getCount() - 1) instanceof Album);
    }

    @Test
    public void categoriesFollowTheAlbumPagesAfterTheScreenIsMadeAgain() throws Exception {
        // recreate right after setup destroys the first activity and builds a new one, so every
        // view read below belongs to the second instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        main.findViewById(R.id.rb_score_library).performClick();
        main.findViewById(R.id.rb_album).performClick();
        GridView categories = (GridView) main.findViewById(R.id.category_gridview);
        Calls.waitFor(() -> categories.getCount() == 3);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // Turning the pager to page 2 must also move the grid's checked position to 2, which needs
        // the new instance's pager and panel to be linked.
        assertEquals(2, categories.getCheckedItemPosition());
    }

    @Test
    public void categoriesArrivingAfterTheScreenClosedAreLetGo() throws Exception {
        // The category load is held until the screen has closed.
        List<Runnable> loads = new ArrayList<>();
        // Each task given to the executor is kept in the list instead of running, so none of them
        // completes while the screen is alive.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        // The held loads run only after destroy, and the main looper is then idled so their
        // results are delivered; the test passes as long as nothing throws on the closed screen.
        for (Runnable load : loads) {
            load.run();
        }
        ShadowLooper.idleMainLooper();
    }
}
