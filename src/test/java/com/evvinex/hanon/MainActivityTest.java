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
import android.widget.SearchView;

import com.evvinex.hanon.fragment.AlbumLibraryFragment;
import com.evvinex.hanon.fragment.BaseFragment;
import com.evvinex.hanon.fragment.HomeFragment;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.phone.AlbumActivity;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.server.StubServer;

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

    @Test
    public void tabSwitchesTheVisiblePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        BaseFragment home = (BaseFragment) fm.findFragmentByTag("page0");
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isVisible() && home.isUserVisible());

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
}
