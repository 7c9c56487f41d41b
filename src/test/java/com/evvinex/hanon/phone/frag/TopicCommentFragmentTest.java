/*
 * Opens topic 601's discussion under Robolectric and reads the comments from the pull-to-refresh
 * widget's inner ListView, where the tests treat position 1 as the first comment. One test checks
 * the first load. Another likes a comment whose row is rebound to the next comment before the
 * reply arrives, then likes again with the server stopped. The last starts with the server down
 * and checks that a pull loads the comments once it is back.
 */
package com.evvinex.hanon.phone.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

/**
 * A topic's discussion lists its comments once the host hands the topic id in; a load that failed
 * ends its refresh, and a pull loads them; a like counts on the comment tapped, and a like that
 * fails is shown as not given.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCommentFragmentTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void discussionShowsTheTopicComments() throws Exception {
        // The topic id reaches the screen only through the "topicId" extra, and setup() runs the
        // activity through create, start and resume so its first load begins.
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class,
                new Intent().putExtra("topicId", "601")).setup().get();
        final ListView list = ((PullToRefreshListView) discuss.findViewById(R.id.list)).getRefreshableView();
        Calls.waitFor(() -> list.getItemAtPosition(1) instanceof Comment);
    }

    @Test
    public void likeGoesToTheTappedCommentAndAFailedLikeIsUndone() throws Exception {
        // Each like test starts fresh, with a user signed in offline, so no state is left over
        // from an earlier test.
        Calls.newProcess();
        Calls.signInOffline("comment_fan");
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class,
                new Intent().putExtra("topicId", "601")).setup().get();
        final ListView list = ((PullToRefreshListView) discuss.findViewById(R.id.list)).getRefreshableView();
        // Both rows must be loaded, because the row is rebound from comment 1 to comment 2 below.
        Calls.waitFor(() -> list.getItemAtPosition(2) instanceof Comment);
        Comment first = (Comment) list.getItemAtPosition(1), second = (Comment) list.getItemAtPosition(2);
        // Counts are taken before the click so the single +1 on the first comment can be checked,
        // e.g. 7 must become 8.
        int firstCount = first.getFavCount(), secondCount = second.getFavCount();

        // The row is reused for the next comment, as a scrolling list does, before the reply arrives.
        View row = list.getAdapter().getView(1, null, list);
        // The same zan view is kept after the row is rebound, so later it belongs to the second
        // comment's row.
        View zan = row.findViewById(R.id.zan);
        zan.performClick();
        // Rebinding before the reply means the result must go to the comment that was tapped, not
        // to the comment the row shows now.
        list.getAdapter().getView(2, row, list);
        // Either like ends the wait, so a like credited to the wrong comment also fails the
        // asserts below.
        Calls.waitFor(() -> first.isFaved() || second.isFaved());
        assertTrue(first.isFaved());
        assertEquals(firstCount + 1, first.getFavCount());
        assertFalse(second.isFaved());
        // The reused row still shows the second comment's old count, e.g. "3" stays "3", not the
        // first comment's new count.
        assertEquals("" + secondCount, ((TextView) zan.findViewById(R.id.count)).getText().toString());

        // With the server stopped, the next like, now on the second comment, must fail.
        StubServer.stop();
        zan.performClick();
        Calls.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(discuss.getString(R.string.request_failure), ShadowToast.getTextOfLatestToast());
        // After the failure the icon is back to the not-liked drawable, and the model stays
        // unliked.
        assertEquals(R.drawable.phone_zan, shadowOf(((ImageView) zan.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        assertFalse(second.isFaved());
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndAPullLoadsAgain() throws Exception {
        // The server is stopped before the activity starts, so the first load fails.
        StubServer.stop();
        DiscussActivity discuss = Robolectric.buildActivity(DiscussActivity.class,
                new Intent().putExtra("topicId", "601")).setup().get();
        final PullToRefreshListView comments = (PullToRefreshListView) discuss.findViewById(R.id.list);
        // A failed load must still end the refresh; otherwise the pull below could not start a new
        // one.
        Calls.waitFor(() -> !comments.isRefreshing());
        StubServer.start();
        Calls.drag(comments, 400);
        Calls.waitFor(() -> comments.getRefreshableView().getItemAtPosition(1) instanceof Comment);
    }
}
