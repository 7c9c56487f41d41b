/*
 * Lists the comments of one topic with pull-to-refresh and cursor-based paging. setParams stores
 * the topic id and loads the first page. A pull or a return from CommentEditActivity reloads from
 * the start, and reaching the last row requests the next page with the stored cursor. Both
 * requests answer through commentCallback, which saves the next cursor, replaces the list on the
 * footer's page 0 or appends to it otherwise, and moves LoadMoreView through its loading, idle and
 * loaded-all states. footerView is built in onCreate and listView in onCreateView, so setParams
 * must come after both.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.topic.model.Comment;
import com.evvinex.hanon.api.topic.model.CommentModel;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.helper.Logger;
import com.evvinex.hanon.phone.CommentEditActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.phone.widget.CommentItemView;
import com.evvinex.hanon.widget.LoadMoreView;
import com.evvinex.hanon.widget.PhonePromptDialog;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentFragment extends BaseFragment
{
    private PullToRefreshListView listView;
    /**
     * Created in onCreate, before onCreateView adds it to the list; its page counter and
     * loaded-all flag drive paging.
     */
    public LoadMoreView footerView;
    private String topicId;
    private CommentAdapter adapter;
    /**
     * Cursor for the next page; it is null before any response and after each reload, then taken
     * from every response.
     */
    private String nextCursor = null;

    /**
     * A single list shared with the adapter through setData; cleared on page 0 and appended to
     * after that.
     */
    private List<Comment> comments = new ArrayList<Comment>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        footerView = new LoadMoreView(activity);
        footerView.setVisibility(View.GONE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.phone_fragment_discuss, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        ListView lv = listView.getRefreshableView();
        lv.addFooterView(footerView, null, false);
        // Created once, so a recreated view reuses the adapter and its comments.
        if (adapter == null)
        {
            adapter = new CommentAdapter(activity);
            listView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void setupListeners()
    {
        super.setupListeners();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Without a topic id a pull starts no request.
                if(!TextUtils.isEmpty(topicId))
                    reloadComments();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {

            @Override
            public void onLastItemVisible()
            {
                if(!TextUtils.isEmpty(topicId))
                {
                    // The footer shows once the end is reached, but a request goes out only when
                    // the footer is neither loading nor marked loaded-all, so a page is not
                    // requested twice or past the end.
                    footerView.setVisibility(View.VISIBLE);
                    if (!footerView.isLoadedAll() && !footerView.isLoading())
                    {
                        footerView.showLoading();
                        RestClient.getClient().getTopicService()
                                .requestTopicComments(nextCursor, Constants.PAGE_LIMIT, topicId, commentCallback);

                    }
                }


            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void setParams(boolean override, Object... args)
    {
        super.setParams(override, args);
        // args[0] must be the topic id String. clear resets the paging state; setRefreshing shows
        // the refresh (it calls no listener) and reloadComments loads the first page.
        topicId = (String) args[0];
        footerView.clear();
        listView.setRefreshing(false);
        reloadComments();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    public void openCommentEditor()
    {

        if (AccountManager.hasLogin())
        {
            Intent intent = new Intent(activity, CommentEditActivity.class);
            // The topic id and request code go to the editor; 7 is also the code passed to
            // startActivityForResult.
            intent.putExtra("topicId", topicId);
            intent.putExtra("requestCode", 7);
            activity.startActivityForResult(intent, 7);
        } else
        {
            // When no one is logged in, a prompt dialog opens instead of the editor.
            new PhonePromptDialog(activity).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result, whatever the request or result code.
        reloadComments();
    }

    private void reloadComments()
    {
        if(!TextUtils.isEmpty(topicId))
        {
            // The cursor and footer are reset before the request, so the response lands on page 0
            // and replaces the list; the first page is requested with an empty cursor.
            nextCursor = null;
            footerView.clear();
            RestClient.getClient().getTopicService().requestTopicComments("", Constants.PAGE_LIMIT, topicId, commentCallback);
        }
    }

    private RestCallback<CommentModel> commentCallback = new RestCallback<CommentModel>()
    {
        @Override
        public void onSuccess(CommentModel data)
        {
            handleComments(data);
        }

        @Override
        public void onFailure()
        {
            listView.onRefreshComplete();
            // Setting the footer idle lets the next scroll to the end retry with the same cursor.
            footerView.setIdle();
        }

        public void handleComments(CommentModel result)
        {
            // The result and its wrapper are read without checks, so the service must deliver both
            // non-null.
            List<Comment> resultList = result.getWrapper().getList();
            nextCursor = result.getWrapper().getNextCursor();
            listView.onRefreshComplete();
            if (resultList == null)
            {
                Toast.makeText(activity, activity.getResources().getString(R.string.loading_fail), Toast.LENGTH_SHORT).show();
                Logger.logInfo("ScoreLibrarySingleFragment.ScoreSingleItemPager.SongService>>onPostExecute",
                        "<==DEBUG_A==result为空=>");
            } else
            {
                // A page shorter than PAGE_LIMIT means nothing follows; with a limit of 20, a page
                // of 7 comments marks the footer loaded.
                if (resultList.size() >= 0 && resultList.size() < Constants.PAGE_LIMIT)
                    footerView.showLoaded();
                // Page 0 means a fresh load, so the old comments are dropped before the new ones
                // are added.
                if (footerView.getCurrentPage() == 0)
                {
                    comments.clear();
                }
                if (comments != null)
                {
                    comments.addAll(resultList);
                    adapter.setData(comments);
                    if (adapter == null)
                    {
                        adapter = new CommentAdapter(activity);
                        listView.setAdapter(adapter);
                    } else
                    {
                        adapter.notifyDataSetChanged();
                    }
                    // The footer goes idle and its page advances only while more pages remain, so
                    // the next response is appended.
                    if (!footerView.isLoadedAll())
                    {
                        footerView.setIdle();
                        footerView.incrementPage();
                    }
                }
            }
        }

    };

    /**
     * Rows are CommentItemView instances reused as convert views; each bind sets the comment, the
     * activity and the current topic id.
     */
    class CommentAdapter extends BaseListAdapter<Comment>
    {

        protected CommentAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            if (convertView == null)
            {
                convertView = new CommentItemView(activity);
            }

            ((CommentItemView) convertView).setComment(items.get(position));
            ((CommentItemView) convertView).setActivity(activity);
            ((CommentItemView) convertView).setTopicId(topicId);
            return convertView;
        }

    }

}
