package com.evvinex.hanon.phone.frag;

import android.content.Intent;
import android.widget.ListView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.phone.DiscussActivity;
import com.evvinex.hanon.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A topic's discussion lists its comments once the host hands the topic id in; a load that failed
 * ends its refresh, and a pull loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentFragmentTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void discussionShowsTheTopicComments() throws Exception {
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class,
                new Intent().putExtra("topicId", "601")).setup().get();
        final ListView list = ((PullToRefreshListView) discuss.findViewById(R.id.list)).getRefreshableView();
        Calls.waitFor(() -> list.getItemAtPosition(1) instanceof Comment);
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndAPullLoadsAgain() throws Exception {
        StubServer.stop();
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class,
                new Intent().putExtra("topicId", "601")).setup().get();
        final PullToRefreshListView comments = (PullToRefreshListView) discuss.findViewById(R.id.list);
        Calls.waitFor(() -> !comments.isRefreshing());
        StubServer.start();
        Calls.drag(comments, 400);
        Calls.waitFor(() -> comments.getRefreshableView().getItemAtPosition(1) instanceof Comment);
    }
}
