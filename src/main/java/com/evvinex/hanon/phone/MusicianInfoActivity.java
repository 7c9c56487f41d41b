/*
 * Shows one artist's page: a pull-to-zoom list whose header holds the avatar, the name and the
 * play count, with a blurred copy of the artist picture as the stretchable background, a
 * description header, and a song list that grows one page at a time. onCreate reads the Artist
 * from the intent and builds the views. It then starts the avatar load, the blur task and the
 * play-count request. Next it creates the LoadMoreView footer, whose loadCursor callback fetches
 * songs and appends them to the shared songs list. Only after that does it attach the adapter and
 * call loadMore() for the first page; reaching the last item calls loadMore() again.
 */
package com.evvinex.hanon.phone;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.App;
import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.utils.model.CountModel;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.BitmapAsyncTask;
import com.evvinex.hanon.helper.BitmapBlur;
import com.evvinex.hanon.helper.FormatUtils;
import com.evvinex.hanon.helper.Navigator;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.widget.LoadMoreView;
import com.evvinex.hanon.phone.widget.pulltozoomview.PullToZoomListViewEx;
import com.evvinex.hanon.widget.FavoriteView;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐人信息页，包含歌手信息和歌曲列表。
 */
public class MusicianInfoActivity extends BaseActivity {
	/** 歌手实体 */
	private Artist artist;
	/** 列表手势缩放控制 */
	private PullToZoomListViewEx pullListView;
	/** 歌曲列表适配器 */
	private SongAdapter adapter;
	/** 滑动到末尾时加载更多的底部视图 */
	private LoadMoreView loadMoreFooter;
	/** 歌曲列表 */
	private List<Song> songs;
	/** 拉伸视图中的背景模糊效果ImageView */
	private ImageView zoomView;
	/** 顶部歌手信息的头像 */
	private ImageView avatar;
	/** 顶部歌手信息的歌手名称 */
	private TextView titleView;
	/** 返回按钮 */
	private View backButton;
	/** 播放量 */
	private TextView playCountView;
	/** 歌手介绍 */
	private TextView descView;
	/** 显示全部介绍的按钮控件 */
	private View showAllDescButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_activity_musician_info);

		// Created before the adapter and the footer callback, since both work on this same list:
		// showSongs appends to it and hands it back to the adapter.
		songs = new ArrayList<Song>();

		pullListView = (PullToZoomListViewEx) findViewById(R.id.listview);
		// Read without a null check; artist.getName(), pic, id and desc are used below, so the
		// intent must carry an "artist" parcelable extra.
		artist = getIntent().getParcelableExtra("artist");

		View headerView = View.inflate(getApplicationContext(), R.layout.phone_layout_musician_header, null);
		avatar = (ImageView) headerView.findViewById(R.id.avatar);
		titleView = (TextView) headerView.findViewById(R.id.title);
		backButton = headerView.findViewById(R.id.back);
		playCountView = (TextView) headerView.findViewById(R.id.play_count);

		// The zoom layout's root is itself the ImageView; BlurTask later puts the blurred bitmap
		// into it.
		zoomView = (ImageView) View.inflate(getApplicationContext(), R.layout.phone_layout_musician_zoom, null);

		View descHeader = View.inflate(getApplicationContext(), R.layout.phone_layout_musician_desc, null);
		this.descView = (TextView) descHeader.findViewById(R.id.desc);
		showAllDescButton = descHeader.findViewById(R.id.show_all_desc);

		pullListView.setHeaderView(headerView);
		// The header carries the avatar, the name and the back button, and the zoom view sits
		// behind it and stretches when the list is pulled.
		pullListView.setZoomView(zoomView);
		((ListView) pullListView.getPullRootView()).addHeaderView(descHeader, null, false);

		// 根据显示模式调整控件显示
		ActionBar actionBar = getActionBar();
		// On tablets the system action bar (with an up arrow) replaces the in-layout title bar and
		// landscape is forced; on phones the action bar is hidden and the name goes into the
		// header instead.
		if (AppUtils.isTablet(this)) {
			actionBar.show();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(artist.getName());
			// 旋转屏幕
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			// 隐藏标题栏
			findViewById(R.id.phone_title_view).setVisibility(View.GONE);
		} else {
			actionBar.hide();
			titleView.setText(artist.getName());
		}

		// Sets the header to full screen width at a 16:9 height before any content loads.
		adjustHeaderSize();
		bindListeners();

		// 加载头像
		App.appRequestManager.load(artist.pic).into(avatar);
		// 加载模糊背景图片
		new BlurTask().execute(artist.pic);

		this.descView.setText(artist.desc);

		// 加载播放量
		RestClient.getClient().getUtilsService().requestArtistPlayCount(artist.id, new RestCallback() {

			public void showPlayCount(CountModel countModel) {

				playCountView.setText(FormatUtils.formatPlayCount(countModel.playCount));
			}

			@Override
			public void onSuccess(Object result) {

				showPlayCount((CountModel) result);
			}

			@Override
			public void onFailure() {

			}
		});

		// Callback methods run later than onCreate's remaining lines, so adapter is already
		// assigned by the time showSongs uses it.
		loadMoreFooter = new LoadMoreView(getApplicationContext(), new LoadMoreView.LoadMoreListener() {
			public void showSongs(SongModel songModel) {
				List<Song> songs = songModel.getWrapper().getList();
				MusicianInfoActivity.this.songs.addAll(songs);
				adapter.setData(MusicianInfoActivity.this.songs);
				adapter.notifyDataSetChanged();
				// Passes the wrapper's next cursor and has-next flag to the footer, so the
				// footer's next loadMore call can continue from where this page ended.
				loadMoreFooter.onCursorLoaded(songModel.getWrapper().getNextCursor(), songModel.getWrapper().isHasNext());
			}

			@Override
			public void loadPage(int pageNum, int pageSize) {

			}

			@Override
			public void loadCursor(String cursor, int pageSize) {
				// Requests pageSize songs for this artist starting at cursor; a successful result
				// is expected to be a SongModel.
				RestClient.getClient().getArtistService().requestArtistSongs(artist.getId(), cursor, pageSize, new RestCallback() {

					@Override
					public void onSuccess(Object result) {

						showSongs((SongModel) result);
					}

					@Override
					public void onFailure() {
						// Lets the footer handle the failed page; songs already shown stay in the
						// list.
						loadMoreFooter.onLoadFailed();
					}
				});
			}
		});
		(((ListView) pullListView.getPullRootView())).addFooterView(loadMoreFooter,null,false);

		adapter = new SongAdapter(this);
		// The adapter keeps the same list object that showSongs later appends to.
		adapter.setData(songs);

		pullListView.setAdapter(adapter);

		// Triggers the first page; later pages come from the last-item-visible listener in
		// bindListeners.
		loadMoreFooter.loadMore();
	}

	/** 适配Header的显示高度信息，显示拉伸 */
	private void adjustHeaderSize() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int headerWidth = metrics.widthPixels;

		// 图片按16:9的比例显示
		int pictureHeight = (int) ((headerWidth / 16f) * 9f);

		AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(headerWidth, pictureHeight);

		pullListView.setHeaderLayoutParams(headerLayoutParams);
	}

	public void bindListeners() {

		// Item clicks on the pull-to-zoom widget open the song through Navigator;
		// getItemAtPosition resolves the row to a Song.
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Song song = (Song) adapterView.getItemAtPosition(position);
				Navigator.playSong(getApplicationContext(), song);
			}
		});
		showAllDescButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the current artist to Navigator so the full description can be shown
				// elsewhere.
				Navigator.openArtist(MusicianInfoActivity.this, artist);

			}
		});

		(((ListView) pullListView.getPullRootView())).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Song song = (Song) parent.getItemAtPosition(position);
				SongHelper.setSong(song);
				SongHelper.playSong();
			}
		});

		pullListView.setOnLastItemVisibleListener(new PullToZoomListViewEx.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

				// Reaching the end of the list asks the footer for the next page.
				loadMoreFooter.loadMore();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	/** 模糊效果 */
	private class BlurTask extends BitmapAsyncTask {

		/**
		 * Runs with artist.pic as input. The result is cast to Bitmap and passed on. applyBlur
		 * calls the parent's onPostExecute first. A non-null bitmap is then blurred with 12 and
		 * set on the zoom view. A null result leaves the zoom view empty.
		 */
		@Override
		protected void onPostExecute(Object result) {
			applyBlur((Bitmap) result);
		}

		protected void applyBlur(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap != null) {
				Bitmap bm = BitmapBlur.blurBitmap(MusicianInfoActivity.this, bitmap, 12);
				zoomView.setImageBitmap(bm);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up arrow only appears in the tablet branch; it closes the page with no
		// transition animation (0, 0).
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(0, 0);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Closes the activity; the View parameter lets it serve as a click handler.
	 */
	public void back(View v) {
		finish();
	}


	class SongAdapter extends BaseListAdapter<Song> {

		protected SongAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SongViewHolder holder;
			// Standard view-holder reuse: the row layout is inflated once and its child views are
			// cached in the tag, then read back for recycled rows.
			if (convertView == null) {
				holder = new SongViewHolder();
				convertView = inflater.inflate(R.layout.phone_layout_score_single_list_item, parent, false);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.artistView = (TextView) convertView.findViewById(R.id.tv_artist);
				holder.favoriteView = (FavoriteView) convertView.findViewById(R.id.iv_zan);
				holder.levelView = (TextView) convertView.findViewById(R.id.tv_level);
				convertView.setTag(holder);
			} else {
				holder = (SongViewHolder) convertView.getTag();
			}

			Song song = getItem(position);

			// Shows a placeholder until the thumbnail arrives, so a recycled row never briefly
			// shows the previous song's image.
			AppRequestQueue.getRequestQueue().load(song.getThumb()).placeholder(R.drawable.phone_placeholder_single).into(holder.thumbView);

			holder.titleView.setText(song.getTitle());
			// Only the first artist is shown; the empty-string branch clears text left over from a
			// recycled row.
			if (song.hasArtist()) {
				holder.artistView.setText(song.getArtists().get(0).getName());
			} else {
				holder.artistView.setText("");
			}
			// The favorite widget is rebound to this song on every call, because the row may have
			// been recycled from another song.
			holder.favoriteView.setSong(song);
			holder.levelView.setText(FormatUtils.formatLevel(song.level));
			return convertView;
		}

		class SongViewHolder {

			TextView titleView;
			ImageView thumbView;
			TextView artistView;
			FavoriteView favoriteView;
			TextView levelView;
		}
	}
}
