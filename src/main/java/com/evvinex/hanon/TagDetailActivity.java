/*
 * Shows the tag passed in the launching Intent: image, title and description right away, a play
 * count from the server (with a toast on failure), and the tag's songs paged by cursor. The
 * LoadMoreView footer drives paging. Its loadCursor requests songs for the tag, appends them to
 * the activity's songs list, refreshes the ScoreSongAdapter and returns the next cursor to the
 * footer. Scrolling to the bottom asks for another page, and tapping a song plays it.
 */
package com.evvinex.hanon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvinex.hanon.adapter.ScoreSongAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.api.utils.model.CountModel;
import com.evvinex.hanon.helper.FormatUtils;
import com.evvinex.hanon.helper.Navigator;
import com.evvinex.hanon.listener.LoadMoreScrollListener;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签歌曲列表界面。
 */
public class TagDetailActivity extends BaseActivity {

    private ListView listView;
    private ScoreSongAdapter songAdapter;
    private LoadMoreView loadMoreFooter;

    private TextView tagTitle, tagDescription, playCount;
    private ImageView tagImage;

    private RequestManager requestManager;
    private SongTag songTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);

        listView = ((ListView) findViewById(R.id.list_view));
        tagTitle = ((TextView) findViewById(R.id.tag_title));
        tagDescription = ((TextView) findViewById(R.id.tag_description));
        playCount = ((TextView) findViewById(R.id.tag_play_count));
        tagImage = ((ImageView) findViewById(R.id.tag_image));
        // The activity needs this extra: the following lines read its fields with no null check.
        songTag = getIntent().getParcelableExtra("songTag");

        requestManager = Glide.with(this);
        requestManager.load(songTag.url).into(tagImage);
        tagTitle.setText(songTag.title);
        tagDescription.setText(songTag.desc);

        // Created before any request is made, since the song callback calls setData on it.
        songAdapter = new ScoreSongAdapter(this);

        RestClient.getClient().getUtilsService().requestTagPlayCount(songTag.id, new RestCallback() {
            @Override
            public void onSuccess(Object response) {
                showPlayCount((CountModel) response);
            }

            public void showPlayCount(CountModel response) {
                playCount.setText(FormatUtils.formatPlayCount(response.playCount));
            }

            @Override
            public void onFailure() {
                // Tells the user the count failed to load; the rest of the screen still loads.
                Toast.makeText(TagDetailActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            }
        });


        loadMoreFooter = new LoadMoreView(this, new LoadMoreView.LoadMoreListener() {
            @Override
            public void loadPage(int page, int pageSize) {

            }

            @Override
            public void loadCursor(String cursor, int pageSize) {
                RestClient.getClient().getSongService().requestSongByTag(songTag.id, cursor, pageSize, new RestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        showSongs((SongModel) response);
                    }

                    public void showSongs(SongModel data) {
                        List<Song> songs = data.getWrapper().getList();
                        // New pages are appended, and the adapter receives the same accumulated
                        // list each time.
                        TagDetailActivity.this.songs.addAll(songs);
                        songAdapter.setData(TagDetailActivity.this.songs);
                        songAdapter.notifyDataSetChanged();
                        // The footer keeps the next cursor and the has-next flag, which decide
                        // what and whether to load next.
                        loadMoreFooter.onCursorLoaded(data.getWrapper().getNextCursor(), data.getWrapper().isHasNext());
                    }

                    @Override
                    public void onFailure() {
                        loadMoreFooter.onLoadFailed();
                    }
                });
            }
        });

        listView.setOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onReachBottom() {
                loadMoreFooter.loadMore();
            }
        });
        // Not selectable, so item clicks only ever come from song rows. It is added before
        // setAdapter.
        listView.addFooterView(loadMoreFooter, null, false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Song song = (Song) parent.getItemAtPosition(position);
                Navigator.playSong(TagDetailActivity.this, song);
            }
        });
        listView.setAdapter(songAdapter);

        // The first page is requested only if the footer reports more pages.
        if (loadMoreFooter.hasMore())
            loadMoreFooter.loadMore();
    }

    /**
     * Initialized at construction, before onCreate adds pages to it.
     */
    private List<Song> songs = new ArrayList<>();

    public void onBackClick(View v) {
        finish();
    }

    /**
     * Only passes the result to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
