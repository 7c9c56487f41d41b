/*
 * Stores one favourite song straight into the LibraryDao table, opens the favourites screen, and
 * checks that its songs list is visible and shows just that song without any tab switch.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.cache.LibraryDao;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Favourites: the songs page shows the stored favourite songs as soon as it first shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritActivityTest {

    @Test
    public void songsPageListsTheFavouritesOnFirstShow() throws Exception {
        // The song is parsed from JSON with Gson so that it carries an id, title, score file and
        // artist. It is inserted before the activity is built so that the first load already finds
        // it.
        new LibraryDao(RuntimeEnvironment.getApplication()).insertSong(new Gson().fromJson(
                "{\"id\":\"2001\",\"title\":\"致爱丽丝\",\"musicXml\":\"2001.xml\",\"artists\":[{\"id\":\"409\",\"name\":\"贝多芬\"}]}",
                Song.class));
        FavoritActivity activity = Robolectric.buildActivity(FavoritActivity.class).setup().get();
        // The list view and its adapter appear only after setup has run, so the test waits for
        // both before reading them.
        Calls.await(() -> activity.findViewById(R.id.lv_single) != null
                && ((ListView) activity.findViewById(R.id.lv_single)).getAdapter() != null);
        ListView songs = (ListView) activity.findViewById(R.id.lv_single);
        assertTrue(songs.isShown());
        assertEquals(1, songs.getAdapter().getCount());
        assertEquals("2001", ((Song) songs.getItemAtPosition(0)).getId());
    }
}
