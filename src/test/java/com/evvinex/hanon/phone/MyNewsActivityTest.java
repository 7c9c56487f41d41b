/*
 * Sets up a like on a comment between two signed-in users, then checks the messages screen and the
 * badge. The author posts a comment on topic 601 and finds its id among that topic's comments. The
 * liker likes it and the author signs back in, so the screen lists what the author received. A
 * new-message event lights the Mine tab, and building the messages screen returns it to the plain
 * icon.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.topic.TopicService;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.api.topic.model.CommentModel;
import com.evvinex.hanon.api.topic.model.LikeInfo;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.widget.DiscussItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages: a like on the user's comment is listed, and opening the screen clears the Mine
 * tab's new-message badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNewsActivityTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void listsTheLikeAndClearsTheBadge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicService topics = RestClient.getClient().getTopicService();
        Calls.signIn("news_liker");
        Calls.signIn("news_author");
        Calls.<CommentModel>call(cb -> topics.postComment("601", "我的评论", cb));
        CommentModel comments = Calls.call(cb -> topics.requestTopicComments(null, 20, "601", cb));
        String commentId = null;
        // If several comments carry the text, the last one in the list is kept.
        for (Comment comment : comments.getWrapper().getList()) {
            if ("我的评论".equals(comment.getContent())) {
                commentId = comment.getId();
            }
        }
        Calls.signIn("news_liker");
        final String liked = commentId;
        Calls.<LikeInfo>call(cb -> topics.likeComment(liked, cb));
        Calls.signIn("news_author");

        AppUtils.onNewMessage();
        // The badge change is posted to the main looper, so the looper is run before the icon is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_mine_bottom_button_active,
                shadowOf(main.findViewById(R.id.rb_mine).getBackground()).getCreatedFromResId());

        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.list);
        // Entries arrive asynchronously; the test waits until more than one is present, then
        // expects exactly 2.
        Calls.waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(R.drawable.icon_mine_bottom_button,
                shadowOf(main.findViewById(R.id.rb_mine).getBackground()).getCreatedFromResId());
        assertEquals(2, list.getAdapter().getCount());
        DiscussItemView row = (DiscussItemView) list.getAdapter().getView(0, null, list);
        // The first row names the user who liked and shows the text of the liked comment.
        assertEquals("news_liker", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("我的评论", ((TextView) row.findViewById(R.id.content_resource)).getText().toString());
    }
}
