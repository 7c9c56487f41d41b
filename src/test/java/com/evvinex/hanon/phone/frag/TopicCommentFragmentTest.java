package com.evvinex.hanon.phone.frag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.phone.DiscussActivity;
import com.evvinex.hanon.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A topic's discussion lists its comments once the host hands the topic id in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void discussionShowsTheTopicComments() throws Exception {
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class,
                new Intent().putExtra("topicId", "601")).setup().get();
        final ListView list = ((PullToRefreshListView) discuss.findViewById(R.id.list)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getItemAtPosition(1) instanceof Comment;
            }
        });
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
