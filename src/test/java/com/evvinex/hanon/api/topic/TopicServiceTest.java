/*
 * Calls topic and message services of the stub server through Calls.call, which waits for each
 * callback and returns its model. Tests sign in as different users with Calls.signIn, so likes,
 * comments and replies are linked to an author. The messages a user gets for likes and replies on
 * their comment are then read, deleted one by one and cleared.
 */
package com.evvinex.hanon.api.topic;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.message.MessageModel;
import com.evvinex.hanon.api.message.model.Message;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.api.topic.model.CommentModel;
import com.evvinex.hanon.api.topic.model.LikeInfo;
import com.evvinex.hanon.api.topic.model.TopicModel;
import com.evvinex.hanon.api.topic.model.Topic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Topics, their comments and likes, and the messages these leave for a comment's author.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicServiceTest {

    private final TopicService topics = RestClient.getClient().getTopicService();

    @Before
    public void setUp() throws Exception {
        Calls.startServer();
    }

    @Test
    public void topicsPageByCursorToTheEnd() {
        // With a null cursor and a page size of 2, the first page holds 2 topics. Its next cursor
        // then returns the 1 topic left with hasNext false, so the hot list holds 3 topics in
        // total.
        TopicModel first = Calls.call(cb -> topics.requestTopicsByHot(null, 2, cb));
        assertEquals(2, first.getWrapper().getList().size());
        TopicModel rest = Calls.call(cb -> topics.requestTopicsByHot(first.getWrapper().getNextCursor(), 2, cb));
        assertEquals(1, rest.getWrapper().getList().size());
        assertFalse(rest.getWrapper().isHasNext());
        // Topic "601" lists 3 songs.
        assertEquals(3, Calls.<com.evvinex.hanon.api.song.model.SongModel>call(cb -> topics.requestTopicSongs("601", cb)).getWrapper().getList().size());
    }

    @Test
    public void aPostedCommentIsListedFirstAsMine() {
        Calls.signIn("评论者甲");
        // The count is read before posting, so the check is relative and does not depend on
        // comments left by earlier tests.
        int before = Calls.<CommentModel>call(cb -> topics.requestTopicComments("", 20, "602", cb)).getCommentCount();
        Calls.<CommentModel>call(cb -> topics.postComment("602", "左手的琶音终于连贯了", cb));
        CommentModel after = Calls.call(cb -> topics.requestTopicComments("", 20, "602", cb));
        assertEquals(before + 1, after.getCommentCount());
        // The newest comment comes first, so index 0 is the one just posted.
        Comment mine = after.getWrapper().getList().get(0);
        assertEquals("左手的琶音终于连贯了", mine.getContent());
        assertEquals("评论者甲", mine.getAuthor().getUsername());
        // isMine is true because the signed-in user wrote it; a comment that answers no other
        // comment has a null reply.
        assertTrue(mine.isMine());
        assertNull(mine.getReply());
    }

    @Test
    public void likesCountOncePerUserAndTellTheAuthor() {
        Calls.signIn("点赞者乙");
        // The third topic in the hot list is used.
        Topic topic = Calls.<TopicModel>call(cb -> topics.requestTopicsByHot(null, 20, cb)).getWrapper().getList().get(2);
        // The like count goes from n to n+1. A second like by the same user leaves it at n+1, and
        // the dislike brings it back to n.
        int liked = Calls.<LikeInfo>call(cb -> topics.likeTopic(topic.getId(), cb)).getFavCount();
        assertEquals(topic.getFavCount() + 1, liked);
        assertEquals(liked, Calls.<LikeInfo>call(cb -> topics.likeTopic(topic.getId(), cb)).getFavCount());
        assertEquals(topic.getFavCount(), Calls.<LikeInfo>call(cb -> topics.dislikeTopic(topic.getId(), cb)).getFavCount());

        // The commenter on topic "603" is signed in so that their comment can be liked and
        // answered by someone else.
        Calls.signIn("作者丙");
        Calls.<CommentModel>call(cb -> topics.postComment("603", "求一份简单版的谱子", cb));
        String commentId = Calls.<CommentModel>call(cb -> topics.requestTopicComments("", 20, "603", cb)).getWrapper().getList().get(0).getId();
        Calls.signIn("点赞者乙");
        // A new comment has no likes yet, so one like gives a count of exactly 1.
        assertEquals(1, Calls.<LikeInfo>call(cb -> topics.likeComment(commentId, cb)).getFavCount());
        // The reply names commentId. Read back as the newest comment, it points to that comment,
        // whose author is the one signed in earlier.
        Calls.<CommentModel>call(cb -> topics.replyComment("603", "我这里有一份", commentId, cb));
        Comment reply = Calls.<CommentModel>call(cb -> topics.requestTopicComments("", 20, "603", cb)).getWrapper().getList().get(0);
        assertEquals("作者丙", reply.getReply().getAuthor().getUsername());

        Calls.signIn("作者丙");
        // The author signs in again to read their own inbox. It holds two messages: the reply to
        // the comment and the like on it.
        MessageModel inbox = Calls.call(cb -> RestClient.getClient().getMessageService().requestUserMessages(null, 20, cb));
        List<Message> messages = inbox.getWrapper().getList();
        assertEquals(2, messages.size());
        // newest first: the reply, then the like
        assertEquals("我这里有一份", messages.get(0).getRepliedComment());
        // Besides its type of 1, the like message records who sent it.
        assertEquals(1, messages.get(1).getType());
        assertEquals("点赞者乙", messages.get(1).getFromUser().getUsername());
        // Deleting one message by id leaves one; clearAllMessage, sent with an empty Object,
        // removes the rest.
        Calls.call(cb -> RestClient.getClient().getMessageService().deleteMessageById(messages.get(1).getId(), cb));
        assertEquals(1, Calls.<MessageModel>call(cb -> RestClient.getClient().getMessageService().requestUserMessages(null, 20, cb)).getWrapper().getList().size());
        Calls.call(cb -> RestClient.getClient().getMessageService().clearAllMessage(new Object(), cb));
        assertTrue(Calls.<MessageModel>call(cb -> RestClient.getClient().getMessageService().requestUserMessages(null, 20, cb)).getWrapper().getList().isEmpty());
    }
}
