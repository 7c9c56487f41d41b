package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.topic.model.Topic;
import com.evvinex.hanon.api.topic.model.TopicModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Topics from the home tab: the list, a topic's songs, and a like counted on the server. */
@RunWith(RobolectricTestRunner.class)
public class ScoreSpecialActivityTest {

    @Rule
    public final TestRule server = Calls.server();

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
        Calls.waitFor(() -> list.getAdapter() != null && list.getCount() == serverTopics().size() + 1);
        assertEquals(first.getId(), ((Topic) list.getItemAtPosition(0)).getId());

        list.performItemClick(null, 0, 0);
        ScoreSpecialActivity detail = Robolectric.buildActivity(ScoreSpecialActivity.class,
                shadowOf(topics).getNextStartedActivity()).setup().get();
        assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        List<Song> songs = Calls.<SongModel>call(cb -> RestClient.getClient().getTopicService().reqeustTopicSongs(first.getId(), cb)).getWrapper().getList();
        ListView songList = (ListView) detail.findViewById(R.id.list_view);
        Calls.waitFor(() -> songList.getCount() == songs.size() + 1);
        assertEquals(songs.get(0).getTitle(), ((Song) songList.getItemAtPosition(1)).getTitle());

        detail.findViewById(R.id.zan_view).performClick();
        TextView count = (TextView) detail.findViewById(R.id.zan_view).findViewById(R.id.count);
        assertEquals("" + (first.getFavCount() + 1), count.getText().toString());
        Calls.waitFor(() -> serverTopics().get(0).getFavCount() == first.getFavCount() + 1);
    }
}
