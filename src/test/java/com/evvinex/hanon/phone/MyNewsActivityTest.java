package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.api.topic.model.CommentModel;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.widget.DiscussItemView;
import com.evvinex.hanon.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Messages: a like on the user's comment is listed, and opening the screen clears the Mine
 * tab's new-message badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNewsActivityTest {

    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void listsTheLikeAndClearsTheBadge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        registerAndLogin("news_liker");
        registerAndLogin("news_author");
        call(() -> RestClient.getClient().getTopicService().postComment("601", "我的评论", callback()));
        CommentModel comments = (CommentModel) call(() -> RestClient.getClient().getTopicService()
                .requestTopicComments(null, 20, "601", callback()));
        String commentId = null;
        for (Comment comment : comments.getWrapper().getList()) {
            if ("我的评论".equals(comment.getContent())) {
                commentId = comment.getId();
            }
        }
        login("news_liker");
        final String liked = commentId;
        call(() -> RestClient.getClient().getTopicService().likeComment(liked, callback()));
        login("news_author");

        AppUtils.onNewMessage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_mine_bottom_button_active,
                shadowOf(main.findViewById(R.id.rb_mine).getBackground()).getCreatedFromResId());

        MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        assertEquals(R.drawable.icon_mine_bottom_button,
                shadowOf(main.findViewById(R.id.rb_mine).getBackground()).getCreatedFromResId());
        assertEquals(2, list.getAdapter().getCount());
        DiscussItemView row = (DiscussItemView) list.getAdapter().getView(0, null, list);
        assertEquals("news_liker", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("我的评论", ((TextView) row.findViewById(R.id.content_resource)).getText().toString());
    }

    private void registerAndLogin(String name) throws Exception {
        call(() -> AccountManager.register(new Account(name, "secret1", name + "@example.com", "1", null),
                new AccountManager.RegisterListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = true;
                    }

                    @Override
                    public void onFailure() {
                    }
                }));
        login(name);
    }

    private void login(String name) throws Exception {
        call(() -> AccountManager.login(name, "secret1", new AccountManager.LoginListener() {
            public void onSuccess() {
                result[0] = true;
            }

            public void onFailure() {
            }

            public void onUnregister() {
            }

            public void onUserBlocked() {
            }
        }));
    }

    private <T> RestCallback<T> callback() {
        return new RestCallback<T>() {
            @Override
            public void onSuccess(T t) {
                result[0] = t;
            }

            @Override
            public void onFailure() {
            }
        };
    }

    private Object call(Runnable request) throws Exception {
        result[0] = null;
        request.run();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
