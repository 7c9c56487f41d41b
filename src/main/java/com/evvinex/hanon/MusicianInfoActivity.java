/*
 * Shows the artist passed in the launching Intent: picture, name and description right away, a
 * play count fetched from the server, and the artist's songs loaded page by page by cursor. The
 * LoadMoreView footer drives paging. Its first load, and each scroll to the bottom, reach
 * loadCursor, which requests songs, appends them to the shared songs list, refreshes the adapter
 * and hands the next cursor back to the footer. Tapping a song plays it through Navigator. The
 * description button opens a popup built on first use and reused after that.
 */
package com.evvinex.hanon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.utils.model.CountModel;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.FormatUtils;
import com.evvinex.hanon.helper.Navigator;
import com.evvinex.hanon.listener.LoadMoreScrollListener;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.widget.LoadMoreView;
import com.evvinex.hanon.widget.FavoriteView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own item-click listener, registered on the list in onCreate.
 */
public class MusicianInfoActivity extends BaseActivity implements ListView.OnItemClickListener {

    private ListView listView;
    private SongListAdapter songAdapter;
    private LoadMoreView loadMoreFooter;

    private TextView artistName, artistDescription, playCount;
    private ImageView artistImage;

    private RequestManager requestManager;
    private Artist artist;

    /**
     * Shows the artist's full description in a popup sized from the screen: 60% of the width and
     * 70% of the height. On a 1080x1920 screen that gives (int)(1080*0.6)=648 by
     * (int)(1920*0.7)=1344.
     */
    @SuppressLint("InflateParams")
    class ArtistDetailPopup extends PopupWindow {

        public ArtistDetailPopup(Context context, Artist artist) {
            super(context);
            // A PopupWindow has no parent view group to inflate into, so null is passed; the lint
            // warning this causes is suppressed on the class.
            View popupView = LayoutInflater.from(context).inflate(R.layout.popup_artist_detail, null, false);
            setContentView(popupView);

            setWidth(((int) (AppUtils.getScreenWidth(context) * 0.6f)));
            setHeight(((int) (AppUtils.getScreenHeight(context) * 0.7f)));

            // Focus lets the popup take key presses such as Back, and a non-null background
            // drawable is what lets outside touches dismiss it on older platform versions.
            setFocusable(true);
            setTouchable(true);
            setBackgroundDrawable(new ColorDrawable());
            setAnimationStyle(R.style.PopupWindowAnimation);

            ((TextView) popupView.findViewById(R.id.artist_description)).setText(artist.desc);
            popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    /**
     * Stays null until the description button is first clicked, then the same popup is shown again
     * on later clicks.
     */
    private ArtistDetailPopup artistDetailPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musician_info);

        listView = ((ListView) findViewById(R.id.list_view));
        artistName = ((TextView) findViewById(R.id.artist_name));
        artistDescription = ((TextView) findViewById(R.id.artist_description));
        playCount = ((TextView) findViewById(R.id.play_count));
        artistImage = ((ImageView) findViewById(R.id.artist_image));
        // The activity needs this extra: the lines that follow dereference artist with no null
        // check.
        artist = getIntent().getParcelableExtra("artist");

        requestManager = Glide.with(this);
        requestManager.load(artist.pic).into(artistImage);
        artistName.setText(artist.name);
        artistDescription.setText(artist.desc);

        // Runs independently of the song list; on failure nothing happens and the play count view
        // keeps whatever text the layout gives it.
        RestClient.getClient().getUtilsService().requestArtistPlayCount(artist.id, new RestCallback() {
            @Override
            public void onSuccess(Object response) {
                showPlayCount((CountModel) response);
            }

            @Override
            public void onFailure() {

            }

            public void showPlayCount(CountModel response) {
                playCount.setText(FormatUtils.formatPlayCount(response.playCount));
            }
        });

        // Only the cursor path fetches data. The footer passes in the cursor and page size, and
        // gets the result back through onCursorLoaded or onLoadFailed.
        loadMoreFooter = new LoadMoreView(getApplicationContext(), new LoadMoreView.LoadMoreListener() {
            @Override
            public void loadPage(int page, int pageSize) {

            }

            @Override
            public void loadCursor(String cursor, int pageSize) {
                RestClient.getClient().getArtistService().requestArtistSongs(artist.getId(), cursor, pageSize, new RestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        showSongs((SongModel) response);
                    }

                    @Override
                    public void onFailure() {
                        loadMoreFooter.onLoadFailed();
                    }

                    public void showSongs(SongModel songList) {
                        List<Song> songs = songList.getWrapper().getList();
                        // Pages accumulate in the activity's songs list, and the adapter is handed
                        // that same list each time, so earlier rows are kept.
                        MusicianInfoActivity.this.songs.addAll(songs);
                        songAdapter.setData(MusicianInfoActivity.this.songs);
                        songAdapter.notifyDataSetChanged();
                        // Returning the next cursor and the has-next flag lets the footer know
                        // what to request next and whether any pages remain.
                        loadMoreFooter.onCursorLoaded(songList.getWrapper().getNextCursor(), songList.getWrapper().isHasNext());
                    }
                });
            }
        });

        // Every scroll to the end of the list asks the footer for another page.
        listView.setOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onReachBottom() {
                loadMoreFooter.loadMore();
            }
        });
        // Passing false makes the footer unselectable, so taps on it never reach onItemClick. It
        // is added before setAdapter, which older ListView versions require for footers.
        listView.addFooterView(loadMoreFooter, null, false);

        songAdapter = new SongListAdapter(this);
        // The list is still empty here; it fills as pages arrive.
        songAdapter.setData(songs);
        listView.setAdapter(songAdapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.view_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (artistDetailPopup == null) {
                    artistDetailPopup = new ArtistDetailPopup(MusicianInfoActivity.this, artist);
                }
                // The popup is centred over the whole window through the decor view.
                artistDetailPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });

        // The first page is requested only after the adapter and footer exist, since the response
        // callback uses both.
        loadMoreFooter.loadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition maps the position through the list's adapter. Because the footer is
        // not selectable, this is always a song row.
        Song song = (Song) parent.getItemAtPosition(position);
        Navigator.playSong(getApplicationContext(), song);
    }

    /**
     * Field initializers run at construction, so this list exists before onCreate hands it to the
     * adapter.
     */
    private List<Song> songs = new ArrayList<>();

    /**
     * 歌曲列表的适配器
     */
    class SongListAdapter extends BaseListAdapter<Song> {

        protected SongListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            SongViewHolder viewHolder;
            if (view == null) {
                viewHolder = new SongViewHolder();
                view = inflater.inflate(R.layout.phone_layout_score_single_list_item, viewGroup, false);
                viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
                viewHolder.cover = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.artistName = (TextView) view.findViewById(R.id.tv_artist);
                viewHolder.favoriteView = (FavoriteView) view.findViewById(R.id.iv_zan);
                viewHolder.level = (TextView) view.findViewById(R.id.tv_level);
                view.setTag(viewHolder);
            } else
                viewHolder = (SongViewHolder) view.getTag();

            Song song = getItem(position);
            AppRequestQueue.getRequestQueue().load(song.getThumb()).placeholder(R.drawable.phone_placeholder_single).into(viewHolder.cover);
            viewHolder.title.setText(song.getTitle());
            // Only the first artist is shown. Otherwise the text is cleared explicitly so a
            // recycled row does not keep the previous song's artist.
            if (song.hasArtist())
                viewHolder.artistName.setText(song.getArtists().get(0).getName());
            else
                viewHolder.artistName.setText("");

            // The favourite widget is rebound to the current song on every call, since rows are
            // reused.
            viewHolder.favoriteView.setSong(song);
            viewHolder.level.setText(FormatUtils.formatLevel(song.level));
            return view;
        }

        class SongViewHolder {
            TextView title;
            TextView artistName;
            FavoriteView favoriteView;
            TextView level;
            ImageView cover;
        }
    }

    /**
     * Public with a single View parameter, the signature a layout's onClick attribute needs; it
     * just closes the screen.
     */
    public void onBackClick(View v) {
        finish();
    }
}
