/*
 * Lists topics by popularity, 20 at a time, using a cursor returned by the topic service. onCreate
 * requests the first page, and the scroll listener requests each later page when the footer is
 * neither loading nor finished. Both kinds of request share topicCallback. It stores the next
 * cursor, appends to topics, attaches the adapter on the first page and only notifies it
 * afterwards, and marks the footer finished when a page has fewer than 20 items. Tapping a topic
 * puts it in PhoneBundle and opens ScoreSpecialActivity, which reads it back.
 */
package com.evvinex.hanon.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.topic.model.Topic;
import com.evvinex.hanon.api.topic.model.TopicModel;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.listener.LoadMoreScrollListener;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.widget.ScoreSpecialView;
import com.evvinex.hanon.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class ScoreSpecialListActivity extends BaseActivity {

    private ListView listView;
    private TopicAdapter adapter;
    private LoadMoreView footer;
    /**
     * Counts the pages handled while more remain; 0 means the first reply has not arrived yet,
     * which decides whether to clear the list and call setAdapter.
     */
    public int pageIndex = 0;
    /**
     * The list that backs the adapter, also indexed directly by item clicks.
     */
    private List<Topic> topics = new ArrayList<Topic>();

    /**
     * A null cursor asks for the first page, and each reply replaces it with the cursor for the
     * next page.
     */
    private String nextCursor = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_score_special_list);
        listView = (ListView) findViewById(R.id.list);
        footer = new LoadMoreView(this);
        adapter = new TopicAdapter(this);
        listView.setOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onReachBottom() {
                // This guard stops a second request while one is still in flight, and stops all
                // requests once the footer reports that everything is loaded.
                if (!footer.isLoadedAll()&&!footer.isLoading()) {
                    footer.showLoading();
                    RestClient.getClient().getTopicService().requestTopicsByHot(nextCursor,20,topicCallback);
                }
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto topics because the list has no header and its footer
                // cannot be selected.
                PhoneBundle.setTopic(topics.get(position));
                Intent intent = new Intent(ScoreSpecialListActivity.this,ScoreSpecialActivity.class);
                startActivity(intent);
            }
        });
        // Passing false for isSelectable keeps taps on the footer from reaching the item click
        // listener.
        listView.addFooterView(footer, null, false);
        //request topic list
        RestClient.getClient().getTopicService().requestTopicsByHot(nextCursor,20,topicCallback);
        
    }
    
    private RestCallback<TopicModel> topicCallback = new RestCallback<TopicModel>() {

        @Override
        public void onSuccess(TopicModel data) {
            onTopicsLoaded(data);
        }

        public void onTopicsLoaded(TopicModel data) {
            WrapperModel<Topic> wrapper = data.getWrapper();
            nextCursor = wrapper.getNextCursor();
            List<Topic> wrapperList = wrapper.getList();
            if (wrapperList != null) {
                // A page shorter than the 20 requested is taken as the last one; for example, 12
                // items mark the footer finished, so pageIndex stops advancing and scrolling sends
                // no further requests.
                if (wrapperList.size()>=0 && wrapperList.size()<20) {
                    footer.showLoaded();
                }
                // The first page clears the list, so the topics start again from the reply.
                if (pageIndex == 0) {
                    topics.clear();
                }
                if (topics != null) {
                    topics.addAll(wrapperList);
                    adapter.setData(topics);
                    if (pageIndex == 0) {
                        // The adapter is attached only once the first page is in, after the footer
                        // was added, and later pages just notify it.
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // The footer is set back to idle and the page count advances only while more
                    // pages remain.
                    if (!footer.isLoadedAll()) {
                        footer.setIdle();
                        pageIndex++;
                    }
                }
            } else {
                Toast.makeText(ScoreSpecialListActivity.this, getResources().getString(R.string.loading_fail), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            // The footer goes back to idle so that the next scroll to the bottom asks again.
            footer.setIdle();
            Toast.makeText(ScoreSpecialListActivity.this, getResources().getString(R.string.loading_fail), Toast.LENGTH_SHORT).show();
        }

    };
    
    private class TopicAdapter extends BaseListAdapter<Topic> {
        private Context context;
        protected TopicAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new ScoreSpecialView is built for every call, and convertView is not reused.
            ScoreSpecialView scoreSpecialView = new ScoreSpecialView(context);
            Topic topic = this.items.get(position);
            Album album = topic.getAlbum();
            if (album != null) {   
                scoreSpecialView.setTitle(album.getTitle());
            }
            scoreSpecialView.setZanNum(topic.getFavCount());
            scoreSpecialView.setCommentCount(topic.getCommentCount());
            // The fixed drawable shows until the topic's picture loads into the same ImageView.
            scoreSpecialView.getImageView().setImageResource(R.drawable.phone_pager_search_pressed);
            AppRequestQueue.getRequestQueue().load(topic.getPic()).into(scoreSpecialView.getImageView());
            return scoreSpecialView;
        }
    }
    public void back(View v){
        finish();
    }
}
