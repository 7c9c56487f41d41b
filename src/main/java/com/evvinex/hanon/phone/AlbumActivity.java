/*
 * Shows one album as a header with cover, title, description and favourite label, above a list of
 * its songs fetched by album id. The album comes from PhoneBundle, or, when PushState says the app
 * was opened from a push, from intent extras that handleIntent turns into a new Album and stores
 * back into PhoneBundle. bindAlbum fills the header and requests the songs. The songs callback
 * either creates the adapter and attaches header and adapter (push path) or refreshes the existing
 * adapter. When the push flag is set, finish clears it and starts MainActivity.
 */
package com.evvinex.hanon.phone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Logger;
import com.evvinex.hanon.helper.ShareUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.widget.FavoriteView;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * 专辑详情页
 */
public class AlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_album);

        // The header is inflated without a parent so addHeaderView can attach it later, and its
        // child views are looked up on the header rather than on the activity layout.
        headerView = View.inflate(this, R.layout.phone_layout_album_item_header, null);
        coverImage = (ImageView) headerView.findViewById(R.id.iv);

        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        descriptionView = (TextView) headerView.findViewById(R.id.tv_description);
        songList = (ListView) findViewById(R.id.lv_album);
        favoriteText = (TextView) headerView.findViewById(R.id.tv_favorite);

        favoriteView = (FavoriteView) headerView.findViewById(R.id.fav_album);
        libraryDao = new LibraryDao(this);
        // When opened from a push notification, the album is built from the intent extras.
        // Otherwise it is whatever album PhoneBundle currently holds. The push path sets no
        // header or adapter here; handleSongs adds them once the songs arrive.
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays the tapped song only when AppUtils.checkNetwork() returns false.
                // getItemAtPosition on the ListView accounts for the header row, so position 1
                // maps to the first song, not the header.
                if (!AppUtils.checkNetwork()) {
                    SongHelper.setSong((Song) parent.getItemAtPosition(position));
                    SongHelper.playSong();
                }
            }
        });
        if (PushState.isOpened()) {
            handleIntent(getIntent());
        } else {
            album = PhoneBundle.getAlbum();
            favoriteView.setAlbum(album);
            favoriteView.setClickable(false);
            // addHeaderView is called before setAdapter, which older Android releases require.
            songList.addHeaderView(headerView);
            if (adapter == null) {
                // Created empty here, and later filled by the else branch of handleSongs once
                // bindAlbum's request returns.
                adapter = new SongAdapter(this);
                songList.setAdapter(adapter);
            }
            // With no album in PhoneBundle, the screen stays empty and no songs are requested.
            if (album != null) {
                bindAlbum(album);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 必须要设置一次
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (PushState.isOpened()) {
            // tab defaults to 0 when absent, so only an explicit 3 rebuilds the album. For any
            // other value, the current album and list are left unchanged.
            int deeplinkTab = intent.getIntExtra("tab", 0);
            Logger.logInfo("responseToNotificationOpened", intent.getExtras().get("other") + "<==DEBUG_B==intent.getExtras().get(PushConfig.OTHER)=>");
            Logger.logInfo("enclosing_method", intent.getExtras().get("id") + "<==DEBUG_B==intent.getExtras().get(PushConfig.ID)=>");
            // tab:3为专辑详情
            if (deeplinkTab == 3) {
                // The push extras map onto the album: id drives the song request, title fills the
                // header, and other becomes the description text.
                String other = intent.getExtras().getString("other");
                String title = intent.getExtras().getString("title");
                String id = intent.getExtras().getString("id");
                album = new Album();
                album.setId(id);
                album.setTitle(title);
                album.setDescription(other);
                favoriteView.setAlbum(album);
                favoriteView.setClickable(false);
                // Stored before bindAlbum so that the songs callback can attach the list to
                // PhoneBundle.getAlbum() and share() sees this album.
                PhoneBundle.setAlbum(album);
                bindAlbum(album);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the flag after starting over means a later onCreate or finish no longer treats
        // the app as push-opened.
        if (PushState.isOpened()) {
            Intent intent;
            intent = new Intent(this, MainActivity.class);
            PushState.clearOpened();
            startActivity(intent);
        }
    }

    /**
     * <ul>
     * <strong>ActivityResult</strong>
     * <li>{@link UMShareAPI#onActivityResult(int, int, android.content.Intent)}</li>
     * </ul>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 渲染专辑详情页
     *
     * @param album 专辑信息
     */
    private void bindAlbum(Album album) {
        // Cover loading is skipped when thumb is null or empty, so the cover view keeps its layout
        // content.
        if (!TextUtils.isEmpty(album.getThumb())) {
            AppRequestQueue.getRequestQueue().load(album.getThumb())
                           .placeholder(R.drawable.phone_placeholder_album)
                           .into(coverImage);
        }
        titleView.setText(album.getTitle());
        showDescription(album);
        // The song request is asynchronous, so updateFavoriteText at the end of this method runs
        // before the songs arrive.
        RestClient.getClient()
                  .getAlbumService()
                  .requestSongsOfAlbum(album.getId(), new RestCallback<SongModel>() {
                      @Override
                      public void onSuccess(SongModel songModel) {
                          handleSongs(songModel);
                      }

                      public void handleSongs(SongModel songModel) {
                          // A null model is only logged, and the list keeps any songs it already
                          // shows.
                          if (songModel == null) {
                              Logger.logInfo("AlbumActivity.AlbumService>>onPostExecute",
                                             "<==DEBUG_A==result is null!=>");
                          } else {
                              List<Song> songs = songModel.getWrapper().getList();

                              // adapter is null only when onCreate took the push path, which
                              // attaches neither header nor adapter. This branch attaches both
                              // once, so a second load cannot add the header twice. That path has
                              // already stored the album in PhoneBundle, so getAlbum() here
                              // returns it.
                              if (adapter == null) {
                                  adapter = new SongAdapter(AlbumActivity.this);
                                  adapter.setData(songs);
                                  songList.addHeaderView(headerView);
                                  songList.setAdapter(adapter);
                                  adapter.notifyDataSetChanged();
                                  AlbumActivity.this.songs = songs;
                                  PhoneBundle.getAlbum().setSongs(AlbumActivity.this.songs);
                              } else {
                                  adapter.setData(songs);
                                  adapter.notifyDataSetChanged();
                              }
                          }
                      }

                      @Override
                      public void onFailure() {
                          Logger.logInfo("AlbumActivity.AlbumService>>onPostExecute",
                                         "<==DEBUG_A==onFailure !=>");
                      }
                  });
        updateFavoriteText();
    }

    /**
     * 设置专辑描述
     *
     * @param album 专辑描述
     */
    private void showDescription(Album album) {
        // Worked example: an empty description becomes 简介:暂无. The label 简介: is three characters,
        // so spans 0..3 style only the label as monospace, 16dp and bold. Exclusive bounds keep
        // text inserted at either edge unstyled.
        String desc = album.getDescription();
        String writer = "简介:";
        if (TextUtils.isEmpty(desc)) {
            desc = "暂无";
        }
        desc = writer + desc;
        SpannableString text = new SpannableString(desc);
        text.setSpan(new TypefaceSpan("monospace"), 0, writer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(16, true), 0, writer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, writer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionView.setText(text);
    }

    public void share(View v) {
        // Reads PhoneBundle rather than the album field that collect uses.
        Album album = PhoneBundle.getAlbum();
        // With no album handed over there is nothing to share.
        if (album != null) {
            ShareUtils.shareAlbum(this, album);
        }
    }

    /**
     * 收藏专辑
     */
    public void collect(View v) {
        // With no album handed over there is nothing to favourite.
        if (album == null) {
            return;
        }
        // The label is refreshed after the toggle and is read from album.isCollected().
        favoriteView.toggleFavorite();
        // 更新喜欢的文案
        updateFavoriteText();
    }

    /**
     * 更新喜欢的文案
     */
    private void updateFavoriteText() {
        // Callers reach this only with album set: collect returns early on null, and bindAlbum is
        // only given the field's non-null album.
        if (album.isCollected()) {
            favoriteText.setText(getResources().getString(R.string.favorited));
        } else {
            favoriteText.setText(getResources().getString(R.string.favorite));
        }
    }

    /**
     * 点击返回按钮
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, not only after onCreate.
        SongHelper.init(this);
    }


    private ImageView coverImage;

    private TextView titleView;

    private TextView descriptionView;

    private ListView songList;

    /**
     * Null until onCreate's PhoneBundle path or the first songs callback creates it. handleSongs
     * uses that null to decide whether to attach the header and adapter.
     */
    private SongAdapter adapter;

    /**
     * Set only when the songs callback creates the adapter.
     */
    private List<Song> songs;

    private FavoriteView favoriteView;

    private TextView favoriteText;

    private LibraryDao libraryDao;

    private boolean loaded;

    private View headerView;

    /**
     * Set from PhoneBundle in onCreate or built by handleIntent. It stays null on a push open
     * whose tab is not 3, a case collect checks for.
     */
    private Album album;

    /** 专辑歌曲列表适配器 */
    private class SongAdapter extends BaseListAdapter<Song> {

        protected SongAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SongViewHolder holder;
            // View-holder reuse: a new row is inflated with its holder stored as the tag, and a
            // recycled row takes its holder back from that tag.
            if (convertView == null) {
                holder = new SongViewHolder();
                convertView = inflater.inflate(R.layout.phone_layout_album_item, parent, false);

                holder.title = (TextView) convertView.findViewById(R.id.tv_classic_title);
                holder.artist = (TextView) convertView.findViewById(R.id.tv_classic_artist);

                convertView.setTag(holder);
            } else {
                holder = (SongViewHolder) convertView.getTag();
            }
            // position indexes the adapter's items; the ListView applies the header offset before
            // getView is called.
            Song song = items.get(position);

            holder.title.setText(song.getTitle());
            // Only the first artist is shown, and the empty string clears artist text left from a
            // recycled row.
            if (song.hasArtist()) {
                Artist artist = song.getArtists().get(0);
                holder.artist.setText(artist.getName());
            } else {
                holder.artist.setText("");
            }

            return convertView;
        }

        class SongViewHolder {
            // 标题
            TextView title;
            // 演奏者
            TextView artist;
        }

    }
}
