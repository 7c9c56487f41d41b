package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.search.model.HotKeyword;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.cache.SearchHistoryDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The phone search: a keyword's songs and albums with their totals in the tabs, the keyword kept in
 * the search history, and back to the history, where a tap on the list's footer (the hot searches)
 * with the history collapsed to five keywords does nothing; a keyword that only an album matches
 * finds that album.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void searchShowsTotalsAndKeepsTheKeyword() throws Exception {
        Calls.newProcess();
        SearchHistoryDao history = new SearchHistoryDao(RuntimeEnvironment.getApplication());
        for (String earlier : new String[]{"肖邦", "夜曲", "入门", "樱花", "欢乐颂"}) {
            history.insertKeyword(earlier);
        }
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // The home tab's 搜索 starts it with a plain intent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView historyList = (ListView) search.findViewById(R.id.history_listview);
        Calls.waitFor(() -> ((ListView) search.findViewById(R.id.hot_listview)).getCount() > 0);

        EditText input = (EditText) search.findViewById(R.id.search_content);
        input.setText("贝多芬");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Calls.waitFor(() -> "专辑(1)".equals(((TextView) search.findViewById(R.id.album)).getText().toString()));
        assertEquals("单曲(3)", ((TextView) search.findViewById(R.id.single)).getText().toString());
        ListView songs = (ListView) search.findViewById(R.id.search_listview_result);
        assertEquals(3, songs.getCount());
        // A row that showed a song's artist, reused for a song without one.
        View row = songs.getAdapter().getView(0, null, songs);
        assertEquals("贝多芬", ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());
        ((Song) songs.getItemAtPosition(1)).getArtists().clear();
        songs.getAdapter().getView(1, row, songs);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_artist)).getText().toString());
        search.findViewById(R.id.album).performClick();
        assertEquals(1, ((GridView) search.findViewById(R.id.search_gridview_result)).getCount());
        assertEquals("贝多芬", history.getHotKeywords(1).get(0).getKeyword());

        search.onBackPressed();
        // Once the history has loaded again: the musician header, five of the six keywords, the hot-search footer.
        Calls.waitFor(() -> historyList.isShown() && historyList.getItemAtPosition(1) instanceof HotKeyword
                && "贝多芬".equals(((HotKeyword) historyList.getItemAtPosition(1)).getKeyword()));
        assertEquals(1 + 5 + 1, historyList.getCount());
        historyList.performItemClick(null, 6, 6);
        assertTrue(historyList.isShown());
    }

    @Test
    public void keywordOfAnAlbumOnlyFindsTheAlbum() throws Exception {
        Calls.newProcess();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_content);
        input.setText("作品集");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Calls.waitFor(() -> "专辑(1)".equals(((TextView) search.findViewById(R.id.album)).getText().toString()));
        assertEquals("单曲", ((TextView) search.findViewById(R.id.single)).getText().toString());
        assertFalse(search.findViewById(R.id.search_empty).isShown());
        search.findViewById(R.id.album).performClick();
        GridView albums = (GridView) search.findViewById(R.id.search_gridview_result);
        assertEquals("贝多芬钢琴作品集", ((Album) albums.getItemAtPosition(0)).getTitle());
    }
}
