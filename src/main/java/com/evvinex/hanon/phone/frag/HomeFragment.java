/*
 * Builds the home screen: a rolling slide banner, a grid of daily songs, a featured topic header
 * and a short numbered list of classic songs. onCreateView finds the views and attaches both
 * adapters while they are still empty. loadData fires four independent requests through
 * HomeService, and each success callback stores its wrapper in a field and pushes it into the
 * matching section. The listeners from setupListeners read those same fields, so a tap resolves
 * against the data that was last shown. onPause and onResume stop and restart the banner's
 * auto-scroll.
 */
package com.evvinex.hanon.phone.frag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.home.HomeService;
import com.evvinex.hanon.api.home.model.ClassicModel;
import com.evvinex.hanon.api.home.model.DailyItem;
import com.evvinex.hanon.api.home.model.DailyModel;
import com.evvinex.hanon.api.home.model.SlideItem;
import com.evvinex.hanon.api.home.model.SlideModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.topic.model.Topic;
import com.evvinex.hanon.api.topic.model.TopicModel;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.ScoreSpecialActivity;
import com.evvinex.hanon.phone.ScoreSpecialListActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.phone.widget.RollImg;
import com.evvinex.hanon.phone.widget.SlidingDrawerGridView;

import java.util.List;

@SuppressLint("InflateParams")
public class HomeFragment extends BaseFragment {

	public View rootView;
	private SlidingDrawerGridView dailyGrid;
	private DailyAdapter dailyAdapter;
	private ScrollView contentScroll;
	private ImageView topPic;
	private TextView zanCount;
	private TextView topSelTitle;
	private LinearLayout topLayout;

	private ListView classicList;
	private ClassicAdapter classicAdapter;

	private FrameLayout viewAllLayout;
	private TextView moreButton;
	private RollImg rollImg;

	/**
	 * The four wrappers below are written by the request callbacks and read by the click
	 * listeners.
	 */
	private WrapperModel<SlideItem> slides;
	private WrapperModel<DailyItem> dailies;
	private WrapperModel<Topic> topics;
	private WrapperModel<Song> classics;
	private TextView commentCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.phone_layout_home, null);
		dailyGrid = (SlidingDrawerGridView) rootView.findViewById(R.id.gv_daily);
		contentScroll = (ScrollView) rootView.findViewById(R.id.layout_home_content);

		topPic = (ImageView) rootView.findViewById(R.id.score_special_top_pic);
		zanCount = (TextView) rootView.findViewById(R.id.score_special_top_zanNum);
		topSelTitle = (TextView) rootView.findViewById(R.id.score_special_top_sel);
		topLayout = (LinearLayout) rootView.findViewById(R.id.score_special_top);

		commentCount = (TextView) rootView.findViewById(R.id.comment_count);
		moreButton = (TextView) rootView.findViewById(R.id.score_special_more);
		classicList = (ListView) rootView.findViewById(R.id.lv_classic);

		viewAllLayout = (FrameLayout)rootView.findViewById(R.id.view_all);
		rollImg = (RollImg) rootView.findViewById(R.id.roll);

		// The grid and list sit inside the scroll content and are kept from taking focus
		// themselves.
		dailyGrid.setFocusable(false);
		classicList.setFocusable(false);

		// Both adapters start empty; showClassic and showDaily fill them once their requests
		// succeed.
		classicAdapter = new ClassicAdapter(activity, (int) AppUtils.dpToPx(120, activity));
		classicList.setAdapter(classicAdapter);
		dailyAdapter = new DailyAdapter(activity, AppUtils.dpToPx(100, activity));
		dailyGrid.setAdapter(dailyAdapter);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll runs only while the fragment is resumed; the null checks cover a view that
		// was never created.
		if (rollImg != null) {
			rollImg.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (rollImg != null) {
			rollImg.startAutoScroll();
		}
	}

	@Override
	public void setupListeners(){
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ScoreSpecialListActivity.class);
				activity.startActivity(intent);
			}
		});
		topLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the topic page only once topics have loaded with at least one entry. The
				// first topic is stored in PhoneBundle, the same topic showTopic draws, before the
				// activity starts.
				if (topics != null && !AppUtils.isEmpty(topics.getList())) {
					PhoneBundle.setTopic(topics.getList().get(0));
					System.out.println("topicWrapper = "+topics.getList().get(0));
					Intent intent = new Intent(activity, ScoreSpecialActivity.class);
					activity.startActivity(intent);
				}
			}
		});
		classicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// isFastClick drops rapid repeated taps, so one burst starts playback once.
				if (!AppUtils.isFastClick()) {
					// Rows map one to one onto the first items of the classics list, because
					// ClassicAdapter shows them in order.
					SongHelper.setSong(classics.getList().get(position));
					SongHelper.playSong();
				}
			}
		});
		viewAllLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity) activity).showScoreLibrary(0);
				
			}
		});
		dailyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!AppUtils.isFastClick()) {
					// Grid positions index the same list DailyAdapter draws, which is at most its
					// first six items.
					SongHelper.setSong(dailies.getList().get(position).getSong());
					SongHelper.playSong();
				}
			}
		});
	}
	
	@Override
	public void loadData(){
		if (!AppUtils.isNetworkConnected(activity)) {
			// the requests below are sent either way
		}
		
		// The four requests go out back to back without waiting on each other; replies can arrive
		// in any order and each updates only its own section. Failures are ignored, leaving that
		// section as it was.
		HomeService homeService = RestClient.getClient().getHomeService();
		homeService.requestHomeSlide(new RestCallback() {
			@Override
			public void onSuccess(Object result) {
				// Each callback casts the result to the model its request returns; a different
				// type would throw here.
				onSlidesLoaded((SlideModel) result);
			}

			@Override
			public void onFailure() {

			}

			public void onSlidesLoaded(SlideModel slideModel) {
				slides = slideModel.getWrapper();
				showSlides(slides);
			}
		});
		homeService.requestHomeDaily(new RestCallback() {
			@Override
			public void onSuccess(Object result) {
				onDailyLoaded((DailyModel) result);
			}

			@Override
			public void onFailure() {
			}

			public void onDailyLoaded(DailyModel dailyModel) {
				dailies = dailyModel.getWrapper();
				showDaily(dailies);
			}
		});
		homeService.requestHomeTopic(new RestCallback() {

			@Override
			public void onSuccess(Object result) {
				onTopicLoaded((TopicModel) result);
			}

			@Override
			public void onFailure() {
			}

			public void onTopicLoaded(TopicModel topicModel) {
				topics = topicModel.getWrapper();
				showTopic(topics);
			}
		});
		homeService.requestHomeClassic(new RestCallback() {

			@Override
			public void onSuccess(Object result) {
				onClassicLoaded((ClassicModel) result);
			}

			@Override
			public void onFailure() {

			}

			public void onClassicLoaded(ClassicModel classicModel) {
				classics = classicModel.getWrapper();
				showClassic(classics);
			}
		});
	}

	private void showClassic(WrapperModel<Song> classics) {
		// A null wrapper leaves the list unchanged.
		if (classics != null) {
			List<Song> songs = classics.getList();
			if (classicAdapter != null) {
				classicAdapter.setData(songs);
				classicAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showTopic(WrapperModel<Topic> topics) {
		// Nothing is drawn when the wrapper is missing or the header view is not bound yet.
		if (topics != null && topPic != null) {
			List<Topic> list = topics.getList();
			if (!AppUtils.isEmpty(list)) {
				Topic topic = list.get(0);
				AppRequestQueue.getRequestQueue().load(topic.getPic()).into(topPic);
				// The count is appended to an empty string because setText with a bare int would
				// be read as a resource id.
				zanCount.setText(topic.getFavCount()+"");
				commentCount.setText(topic.getCommentCount()+"");
				Album album = topic.getAlbum();
				if (album != null) {
					topSelTitle.setText(album.getTitle());
				}
			}
		}
	}

	private void showDaily(WrapperModel<DailyItem> dailies) {
		if (dailies != null) {
			List<DailyItem> list = dailies.getList();
			if (dailyAdapter != null) {
				dailyAdapter.setItems(list);
				dailyAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showSlides(WrapperModel<SlideItem> slides) {
		if (slides != null) {
			// Falls back to getActivity() when the base field is still unset, since RollImg needs
			// a context.
			if (activity == null) {
				activity = getActivity();
			}
			if (rollImg != null) {
				rollImg.setSlides(activity, slides.getList());
			}
		}
	}

	private class ClassicAdapter extends BaseListAdapter<Song> {

		/**
		 * Row backgrounds alternate by position: row 0 dark, row 1 light, row 2 dark again.
		 */
		private final int[] backgrounds = new int[] { R.drawable.list_selector_dark_background,
				R.drawable.list_selector_light_background };

		public ClassicAdapter(Context context, int size) {
			super(context);
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView, so no stale
			// artist text carries over.
			convertView = View.inflate(activity, R.layout.phone_layout_home_classic_item, null);
			TextView num = (TextView) convertView.findViewById(R.id.tv_classic_num);
			TextView title = (TextView) convertView.findViewById(R.id.tv_classic_title);
			TextView artist = (TextView) convertView.findViewById(R.id.tv_classic_artist);

			Song classic = getItem(position);
			// Display numbers are 1-based: position 0 shows "1 ".
			int index = position+1;
			num.setText(index+" ");
			title.setText(classic.getTitle());
			if (classic.hasArtist()) {
				artist.setText(classic.getArtists().get(0).getName());
			}
			initBackground(convertView, position);
			return convertView;
		}

		private void initBackground(View view, int position) {
			view.setBackgroundResource(backgrounds[position % 2]);
		}

		@Override
		public int getCount() {
			// Caps the list at five rows: eight items show five, three items show three, and no
			// list shows none.
			int count = 0;
			if (this.items == null) {
				count = 0;
			} else {
				if (this.items.size() < 5) {
					count = this.items.size();
				} else {
					count = 5;
				}
			}
			return count;
		}
	}

	private class DailyAdapter extends BaseAdapter {

		private List<DailyItem> items;
		private Context context;
		private int imageSize;

		public DailyAdapter(Context context, float size) {
			this.context = context;
			this.imageSize = (int) size;
		}

		public void setItems(List<DailyItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			// Caps the grid at six cells, the same way the classic list is capped at five.
			int count = 0;
			if (this.items == null) {
				count = 0;
			} else {
				if (this.items.size() < 6) {
					count = this.items.size();
				} else {
					count = 6;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the grid click handler reads dailies directly instead of calling
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(context, R.layout.phone_layout_daily_song_grid_item, null);
			ImageView thumb = (ImageView) convertView.findViewById(R.id.song_thumb);
			TextView title = (TextView) convertView.findViewById(R.id.song_name);
			TextView artist = (TextView) convertView.findViewById(R.id.song_artist);

			final DailyItem daily = this.items.get(position);

			AppRequestQueue.getRequestQueue().load(daily.getPic()).into(thumb);
			title.setText(daily.getTitle());
			Song song = daily.getSong();
			if (song != null) {
				List<Artist> artists = song.getArtists();
				// Checks that the artist list exists, is non-empty and has a non-null first entry
				// before reading its name.
				if (artists != null && !artists.isEmpty() && artists.get(0) != null) {
					artist.setText(song.getArtists().get(0).getName());
				}
			}

			return convertView;
		}

	}
}
