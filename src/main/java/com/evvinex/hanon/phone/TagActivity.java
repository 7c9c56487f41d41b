/*
 * Shows one song tag read from the intent: its cover, its title, a play count from the utils
 * service, and a two-page pager whose tabs cannot be swiped. Page 0 lists the tag's songs. They
 * load by cursor through a LoadMoreView, first when the page is built and then whenever the list
 * reaches the bottom. Page 1 shows the tag's description. The songs list is shared by the loader
 * callback, the page's adapter and onActivityResult, which clears it and restarts the footer. The
 * footer exists only after page 0 has been built.
 */
package com.evvinex.hanon.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.App;
import com.evvinex.hanon.R;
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
import com.evvinex.hanon.phone.widget.pagerindicator.TabPageIndicator;
import com.evvinex.hanon.widget.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity {
	
	private SongTag tag;
	private ImageView coverView;
	private View backView;
	private TextView titleView;
	private NonSwipeableViewPager viewPager;
	private TabPageIndicator indicator;
	private TagPagerAdapter pagerAdapter;
	private LoadMoreView footer;

	/**
	 * Songs received so far, appended one page at a time; the list adapter is given this same
	 * list.
	 */
	List<Song> songs = new ArrayList<Song>();
	private TextView playCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity_tag);
		// The tag is read from the intent that started this screen, and its url, title, id and
		// desc fill the views and requests below.
		tag = Navigator.parseTag(getIntent());
		
		coverView = (ImageView) findViewById(R.id.image);
		backView = findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		playCountView = (TextView) findViewById(R.id.play_count);
		
		
		App.appRequestManager.load(tag.url).into(coverView);
		titleView.setText(tag.title);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pagerAdapter = new TagPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The tab indicator is bound to the pager, starting on tab 0.
		indicator.setViewPager(viewPager, 0);
		
		// The play count comes from a separate request, and a failure leaves the count view
		// unchanged.
		RestClient.getClient().getUtilsService().requestTagPlayCount(tag.id, new RestCallback() {
			
			@Override
			public void onSuccess(Object data) {
				showPlayCount((CountModel) data);
			}

			protected void showPlayCount(CountModel result) {
				playCountView.setText(FormatUtils.formatPlayCount(result.playCount));
			}

			@Override
			public void onFailure() {
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only for request code 0 with result code 1 is the song list emptied and the footer
		// restarted.
		if (requestCode == 0 && resultCode == 1) {
			songs.clear();
			footer.restart();
		}
	}

	class TagPagerAdapter extends PagerAdapter {
		/**
		 * Titles come from an array resource indexed by page position, so it must hold at least
		 * two entries.
		 */
		CharSequence[] titles = getResources().getTextArray(R.array.tag_pager_title);
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so a plain identity check matches a
			// view to its page.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			if(position == 1){
				view = View.inflate(getApplicationContext(), R.layout.phone_layout_tag_desc, null);
				TextView descView = (TextView) view.findViewById(R.id.desc);
				descView.setText(tag.desc);
				container.addView(view);
			} else {
				view = View.inflate(getApplicationContext(), R.layout.phone_layout_tag_listview, null);
				ListView listview = (ListView) view;
				final ScoreSongAdapter adapter = new ScoreSongAdapter(getApplicationContext());
				// The adapter holds the shared songs list, so appended songs appear after the next
				// notify.
				adapter.setData(songs);
				listview.setAdapter(adapter);
				// Only cursor paging is used here, so loadPage is left empty and loadCursor sends
				// each request with the cursor and page size the footer supplies.
				footer = new LoadMoreView(TagActivity.this, new LoadMoreView.LoadMoreListener() {
					@Override
					public void loadPage(int pageIndex, int pageSize) {}
					@Override
					public void loadCursor(String cursor, int pageSize) {
						RestClient.getClient().getSongService().requestSongByTag(tag.id, cursor, pageSize, new RestCallback() {
							
							@Override
							public void onSuccess(Object data) {
								appendSongs((SongModel) data);
							}
							
							protected void appendSongs(SongModel result) {
								List<Song> list = result.getWrapper().getList();
								// Each reply is appended to songs. The footer then gets the next
								// cursor and the has-next flag, which decide whether later
								// loadMore calls fetch anything.
								songs.addAll(list);
								adapter.setData(songs);
								adapter.notifyDataSetChanged();
								footer.onCursorLoaded(result.getWrapper().getNextCursor(), result.getWrapper().isHasNext());
							}

							@Override
							public void onFailure() {
								// A failed page is reported back to the footer, which keeps its
								// own retry state.
								footer.onLoadFailed();
							}
						});
					}
				});
				listview.setOnScrollListener(new LoadMoreScrollListener() {
					@Override
					public void onReachBottom() {
						// Reaching the bottom leaves it to the footer to decide whether another
						// page is needed.
						footer.loadMore();
					}
				});
				// The footer is added with isSelectable false, so tapping it does not count as an
				// item click.
				listview.addFooterView(footer, null, false);
				listview.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The song is read through the parent, which skips the footer row when it
						// looks up the item.
						Song item = (Song) parent.getItemAtPosition(position);
						Navigator.playSong(getApplicationContext(), item);
					}
				});
				container.addView(view);
				// The first page is requested as soon as the list is built, so the tab opens with
				// songs without any scrolling.
				if (footer.hasMore()) {
					footer.loadMore();
				}
			}
			return view;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added to the container and returned.
			container.removeView((View) object);
		}
		
	}
}
