/*
 * Drives the topic screens under Robolectric against the stub server from the Calls rule, and
 * checks what they show against answers fetched from that same server through RestClient. The
 * first test goes from the home tab to the topic list, then into the first topic, and ends with
 * its like. The second test grows the server's topic map by reflection, then stops and restarts
 * the server so that one page fails. The third test clears the shared topic in PhoneBundle before
 * building the detail screen directly.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.topic.model.Topic;
import com.evvinex.hanon.api.topic.model.TopicModel;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Topics from the home tab: the list, a topic's songs, and a like counted on the server; a page that
 * failed loads on the next stop at the end; 评论 without a topic.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreSpecialActivityTest {

    /**
     * The rule wraps each test here with the server that the list, detail and like requests reach.
     */
    @Rule
    public final TestRule server = Calls.server();

    /**
     * Fetches the hot topics directly, with a null first argument and 20, so the screens are
     * compared with what the server holds at that moment; later waits call it again to see the
     * like arrive.
     */
    private static List<Topic> serverTopics() {
        return Calls.<TopicModel>call(cb -> RestClient.getClient().getTopicService().requestTopicsByHot(null, 20, cb)).getWrapper().getList();
    }

    @Test
    public void listDetailAndLike() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calls.signIn("topic_fan");
        main.findViewById(R.id.score_special_more).performClick();
        ScoreSpecialListActivity topics = Robolectric.buildActivity(ScoreSpecialListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.list);
        Topic first = serverTopics().get(0);
        // The list holds one row more than the server's topics once loaded, so with 3 topics on
        // the server the wait ends at a count of 4.
        Calls.waitFor(() -> list.getAdapter() != null && list.getCount() == serverTopics().size() + 1);
        assertEquals(first.getId(), ((Topic) list.getItemAtPosition(0)).getId());

        // Position 0 is the first server topic, so the detail screen it starts must show that
        // topic's title.
        list.performItemClick(null, 0, 0);
        ScoreSpecialActivity detail = Robolectric.buildActivity(ScoreSpecialActivity.class,
                shadowOf(topics).getNextStartedActivity()).setup().get();
        assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        List<Song> songs = Calls.<SongModel>call(cb -> RestClient.getClient().getTopicService().requestTopicSongs(first.getId(), cb)).getWrapper().getList();
        ListView songList = (ListView) detail.findViewById(R.id.list_view);
        // Here the extra row comes first, so song index 0 sits at list position 1.
        Calls.waitFor(() -> songList.getCount() == songs.size() + 1);
        assertEquals(songs.get(0).getTitle(), ((Song) songList.getItemAtPosition(1)).getTitle());

        detail.findViewById(R.id.zan_view).performClick();
        TextView count = (TextView) detail.findViewById(R.id.zan_view).findViewById(R.id.count);
        // The on-screen count is checked right after the click, with no wait, and the server's own
        // count is only waited for afterwards.
        assertEquals("" + (first.getFavCount() + 1), count.getText().toString());
        Calls.waitFor(() -> serverTopics().get(0).getFavCount() == first.getFavCount() + 1);
    }

    /** Copies of the first topic on the running server, up to count topics in all. */
    private static void addTopics(StubServer server, int count) {
        Map<String, JsonObject> topics = ReflectionHelpers.getField(server, "topics");
        JsonObject first = topics.values().iterator().next();
        // Ids start at 700 and rise until the map holds count entries, so a map already at count
        // or more gets nothing; with one topic and a count of 25, ids 700 to 723 are added. The
        // map must hold at least one topic, or the iterator above throws.
        for (int id = 700; topics.size() < count; id++) {
            // The copy is deep so that setting its id leaves the first topic untouched.
            JsonObject copy = first.deepCopy();
            copy.addProperty("id", "" + id);
            topics.put("" + id, copy);
        }
    }

    @Test
    public void aFailedPageLoadsOnTheNextStopAtTheEnd() throws Exception {
        Calls.newProcess();
        // 25 topics is more than a first page of 20, so a second page exists to fail and then
        // load.
        addTopics(StubServer.start(), 25);
        ScoreSpecialListActivity topics = Robolectric.buildActivity(ScoreSpecialListActivity.class).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.list);
        Calls.waitFor(() -> list.getAdapter() != null && list.getCount() == 20 + 1);
        // Selecting the last loaded topic and letting the main looper run puts the list at its end
        // before the drags.
        list.setSelection(19);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // With the server stopped, the drag at the end must end in the loading_fail toast.
        StubServer.stop();
        Calls.drag(list, 30);
        Calls.waitFor(() -> topics.getString(R.string.loading_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The topics are also added to the restarted server, so page two brings five: 20 plus 5 is
        // 25, and the extra row makes 26.
        addTopics(StubServer.start(), 25);
        Calls.drag(list, 30);
        Calls.waitFor(() -> list.getCount() == 25 + 1);
    }

    @Test
    public void discussWithoutATopicOpensNothing() {
        Calls.newProcess();
        // With the shared topic cleared, the detail screen built from a plain intent has no topic
        // at all.
        PhoneBundle.setTopic(null);
        ScoreSpecialActivity detail = Robolectric.buildActivity(ScoreSpecialActivity.class).setup().get();
        // the bottom bar's 评论
        View discuss = ((ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(2)).getChildAt(0);
        // The view is reached through content, its first child, that child's third child and its
        // first child, so a change to the layout's child order makes this click land on another
        // view.
        discuss.performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
