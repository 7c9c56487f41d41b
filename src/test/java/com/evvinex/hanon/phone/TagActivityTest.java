/*
 * Opens a tag from the main screen's library grid and checks the tag screen against the stub
 * server. It checks the title, a play count fetched for id 503 and formatted by FormatUtils, and
 * the paging of the song list. The paging part scrolls to the end and drags twice, then keeps
 * watching for about a second so that the next page is shown to arrive only once.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.api.utils.model.CountModel;
import com.evvinex.hanon.helper.FormatUtils;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Tag detail, opened from the library's tag grid: the tag's title and play count, its first page of
 * 20 songs, and the next page once the list stops at its end, each song once.
 */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void tagShowsItsSongsPageByPage() throws Exception {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_score_library).performClick();
        AdapterView<?> tags = ((PullToRefreshHeaderGridView) main.findViewById(R.id.tag_grid)).getRefreshableView();
        // The search below skips any grid item that is not a SongTag, so a SongTag as the last
        // item is taken as the sign that the tags have loaded.
        Calls.waitFor(() -> tags.getItemAtPosition(tags.getCount() - 1) instanceof SongTag);
        int at = 0;
        // Walks from position 0 to the tag titled 入门练习, skipping items that are not tags.
        while (!(tags.getItemAtPosition(at) instanceof SongTag) || !"入门练习".equals(((SongTag) tags.getItemAtPosition(at)).title)) {
            at++;
        }
        tags.performItemClick(null, at, at);
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals("入门练习", ((TextView) tag.findViewById(R.id.title)).getText().toString());
        // The expected count is read from the server rather than fixed, so the check follows
        // whatever the stub server holds.
        int plays = Calls.<CountModel>call(cb -> RestClient.getClient().getUtilsService().requestTagPlayCount("503", cb)).playCount;
        Calls.waitFor(() -> FormatUtils.formatPlayCount(plays).equals(((TextView) tag.findViewById(R.id.play_count)).getText().toString()));
        ListView songs = (ListView) ((ViewGroup) tag.findViewById(R.id.viewpager)).getChildAt(0);
        // A full first page of 20 songs plus the extra row gives 21.
        Calls.waitFor(() -> songs.getCount() == 20 + 1);
        songs.setSelection(19);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Stopped at the end twice before the next page arrives.
        Calls.drag(songs, 30);
        Calls.drag(songs, 30);
        Calls.waitFor(() -> songs.getCount() >= 21 + 1);
        // Once the count reaches 22, any rise above 22 within the next second makes the assertion
        // below fail, so the second drag must not add the page again.
        long end = System.currentTimeMillis() + 1000;
        Calls.await(() -> songs.getCount() > 21 + 1 || System.currentTimeMillis() > end);
        assertEquals(21 + 1, songs.getCount());
    }
}
