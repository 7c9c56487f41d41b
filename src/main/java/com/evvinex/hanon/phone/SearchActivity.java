/*
 * Runs a search screen that switches between a keyword view (saved history plus hot keywords
 * fetched from the server) and paged song and album results for one keyword. The IME search
 * action, the search button, a hot or history keyword tap, or a push intent sets keyword and calls
 * startSearch. startSearch resets totals, lists and page, then calls fetchResults. fetchResults
 * saves the keyword to history, requests a song page, and from inside the song callback requests
 * the album page with the same number before redrawing the chosen tab. The searching and
 * loadingHot flags keep overlapping searches and history loads from starting, and each callback
 * path clears them. Scrolling to the last loaded row calls fetchResults again for the next page.
 */
package com.evvinex.hanon.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.api.search.model.HotKeyword;
import com.evvinex.hanon.api.search.model.KeywordModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.cache.SearchHistoryDao;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Logger;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.widget.FavoriteView;
import com.evvinex.hanon.widget.LoadMoreView;
import com.evvinex.hanon.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

	/**
	 * Page length sent with both the song and album requests, and used by the scroll listeners to
	 * tell whether the last loaded row is on screen.
	 */
	private static final int pageSize = 20;

	/**
	 * Song count parsed from the song response's next cursor. Zero means no songs, which drives
	 * the tab label, the empty state and the end-of-results check.
	 */
	private int songTotal;

	private int albumTotal;

	/**
	 * Collects every loaded page for the current keyword. Only startSearch clears it, and it is
	 * passed back to the song adapter on each redraw.
	 */
	private List<Song> songs = new ArrayList<Song>();

	private List<Album> albums = new ArrayList<Album>();

	/**
	 * Chooses which tab the album callback redraws. The RadioGroup listener keeps it matched to
	 * the checked tab.
	 */
	private boolean showSongs = true;

	private ImageButton deleteButton;

	private EditText searchEdit;

	private ListView hotListView;

	private HistoryAdapter historyAdapter;

	private TipsAdapter tipsAdapter;

	private LinearLayout headerLayout;

	private ListView historyListView;

	private View clearButton;

	private View moreButton;

	private SearchHistoryDao historyManager;

	private LoadingDialog loadingDialog;

	public LoadMoreView footer;

	private ListView songListView;

	private SongAdapter songAdapter;

	private GridView albumGridView;

	private AlbumAdapter albumAdapter;

	private LinearLayout resultLayout;

	private RadioButton albumTab;

	private RadioButton singleTab;

	private RadioGroup tabGroup;

	private LinearLayout emptyLayout;

	private TextView emptyText;

	private View musicianDivider;

	/**
	 * Guards startSearch so a second search cannot start while a request chain is open. Each
	 * success, failure, offline and empty-keyword path resets it.
	 */
	private boolean searching;

	/**
	 * Guards loadHistory so only one HistoryLoadTask and hot keyword request runs at a time.
	 */
	private boolean loadingHot;

	private String keyword;

	/**
	 * Number of pages requested so far for the current keyword. fetchResults increments it before
	 * sending, so the first request asks for page 1.
	 */
	private int page = 0;

	private List<HotKeyword> hotKeywords;

	private List<HotKeyword> historyKeywords;

	/**
	 * When false, the history list shows at most five entries. The more button sets it and the
	 * clear button resets it.
	 */
	private boolean showAllHistory;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity_search);
		searching = false;
		loadingHot = false;
		showAllHistory = false;
		deleteButton = (ImageButton) findViewById(R.id.delete_text);
		searchEdit = (EditText) findViewById(R.id.search_content);
		resultLayout = (LinearLayout) findViewById(R.id.result_content);
		songListView = (ListView) findViewById(R.id.search_listview_result);
		albumGridView = (GridView) findViewById(R.id.search_gridview_result);
		tabGroup = (RadioGroup) findViewById(R.id.rb_switch);
		singleTab = (RadioButton) findViewById(R.id.single);
		albumTab = (RadioButton) findViewById(R.id.album);
		emptyLayout = (LinearLayout) findViewById(R.id.search_empty);
		emptyText = (TextView) findViewById(R.id.search_empty_content);

		historyListView = (ListView) findViewById(R.id.history_listview);
		// 添加SearchActivity的热门搜索
		headerLayout = (LinearLayout) View.inflate(this,
				R.layout.search_header, null);

		// These views belong to a layout inflated on its own. They only show once HistoryLoadTask
		// attaches headerLayout as the history list footer.
		hotListView = (ListView) headerLayout.findViewById(R.id.hot_listview);
		moreButton = headerLayout.findViewById(R.id.more);
		clearButton = headerLayout.findViewById(R.id.clear);

		historyManager = new SearchHistoryDao(this);
		footer = new LoadMoreView(this);
		// The dialog cannot be cancelled, so it stays up until a callback or guard path calls
		// dismissLoading.
		loadingDialog = new LoadingDialog(this, getResources().getString(
				R.string.loading));
		loadingDialog.setCancelable(false);
		setupListeners();
		// When the screen was opened from a push notification, the intent may start a search
		// directly, and the history load is skipped here.
		if (PushState.isOpened()) {
			Intent intent = getIntent();
			handleIntent(intent);
		} else {
			loadHistory();
			if (!AppUtils.isNetworkAvailable(this)) {
				Toast.makeText(this,
						getResources().getString(R.string.network_not_available),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a showing dialog before dropping it, so it is not left attached to a destroyed
		// window.
		if (null != loadingDialog) {
			if (loadingDialog.isShowing()) {
				dismissLoading();
			}
			loadingDialog = null;
		}
	}

	private void dismissLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Hides the song list, shows the album grid and binds the shared albums list. The adapter is
	 * created on first use and refreshed after that.
	 */
	private void showAlbumResults() {
		songListView.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		albumGridView.setVisibility(View.VISIBLE);
		if (AppUtils.isEmpty(albums)) {
			Toast.makeText(getApplicationContext(), "未搜索到相关专辑",
					Toast.LENGTH_SHORT).show();
		}
		if (null == albumAdapter) {
			albumAdapter = new AlbumAdapter(SearchActivity.this);
			albumAdapter.setAlbums(albums);
			albumGridView.setAdapter(albumAdapter);
		} else {
			albumAdapter.setAlbums(albums);
			albumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Mirror of showAlbumResults for the song list. It shows a toast when no songs are loaded and
	 * still binds the empty list.
	 */
	private void showSongResults() {
		albumGridView.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		songListView.setVisibility(View.VISIBLE);
		if (AppUtils.isEmpty(songs)) {
			Toast.makeText(getApplicationContext(), "未搜索到相关单曲",
					Toast.LENGTH_SHORT).show();
		}
		if (null == songAdapter) {
			songAdapter = new SongAdapter(SearchActivity.this);
			songAdapter.setData(songs);
			songListView.setAdapter(songAdapter);
		} else {
			songAdapter.setData(songs);
			songAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides every result view and shows the history list, then loads history on a background task.
	 * Calls made while loadingHot is set are ignored.
	 */
	private void loadHistory() {
		if (!loadingHot) {
			loadingHot = true;
			songListView.setVisibility(View.GONE);
			albumGridView.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			historyListView.setVisibility(View.VISIBLE);
			HistoryLoadTask task = new HistoryLoadTask();
			task.execute();

		}
	}

	/**
	 * setup event listeners.
	 */
	private void setupListeners() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs only redraws from data already loaded. No request is sent.
				if (checkedId == R.id.single) {
					showSongs = true;
					showSongResults();
				} else {
					showSongs = false;
					showAlbumResults();
				}

			}

		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action starts a search. Returning false for other actions
				// lets the editor handle them itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = searchEdit.getText().toString().trim();
					startSearch();
					return true;
				}
				return false;
			}

		});

		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Checks the position against hotKeywords, because the list adapter shows at most
				// ten of them.
				if (position <= hotKeywords.size() - 1) {
					HotKeyword hotKeyword = hotKeywords.get(position);
					keyword = hotKeyword.getKeyword();
					searchEdit.setText(keyword);
					// Moves the cursor to the end of the inserted keyword, so further typing
					// appends to it.
					Editable etext = searchEdit.getText();
					if (etext instanceof Spannable) {
						Spannable spanText = (Spannable) etext;
						Selection.setSelection(spanText, etext.length());
					}

					startSearch();
				}
			}

		});
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAllHistory = true;
				loadHistory();
			}

		});

		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the stored keywords, then collapses to the short view and reloads. This
				// empties the history list and hides the more and clear buttons.
				historyManager.clearKeywords();
				showAllHistory = false;
				loadHistory();
			}

		});
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also returns to the keyword view. afterTextChanged then hides
				// the delete button.
				searchEdit.setText("");
				loadHistory();
			}

		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete button is visible only while the field holds text.
				if (s.length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}

			}

		});
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// AppUtils.isFastClick filters repeated taps, so one tap does not start playback
				// twice.
				if (!AppUtils.isFastClick()) {
					SongHelper.setSong(songs.get(position));
					SongHelper.playSong();
				}

			}

		});
		songListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Acts only when the last visible row is the last row of the loaded pages.
				// Example: with page 2 and pageSize 20, the check needs position 39.
				if (songListView.getLastVisiblePosition() == (page * pageSize) - 1) {
					// Finds the page count by rounding songTotal up. With songTotal 45, (44/20)+1
					// is 3, so page 2 loads more. With songTotal 40, the result is 2, so it
					// reports no more. With songTotal 0, the result is 1.
					if (page >= (songTotal - 1) / pageSize + 1) {
						Toast.makeText(getApplicationContext(), "没有更多内容",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "加载更多",
								Toast.LENGTH_SHORT).show();
						fetchResults();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		albumGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Passes the chosen album through PhoneBundle before AlbumActivity starts.
						PhoneBundle.setAlbum(albums.get(position));
						Intent intent = new Intent(SearchActivity.this,
								AlbumActivity.class);
						startActivity(intent);
					}

				});

		albumGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Uses the same page counter as the song list, because each fetchResults call
				// loads one page of songs and one page of albums together.
				if (albumGridView.getLastVisiblePosition() == (page * pageSize) - 1) {
					if (page >= (albumTotal - 1) / pageSize + 1) {
						Toast.makeText(getApplicationContext(), "没有更多内容",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "加载更多",
								Toast.LENGTH_SHORT).show();
						fetchResults();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change on the history list hides the soft keyboard.
				AppUtils.hideKeyboard(SearchActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});
		historyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position <= historyAdapter.getCount()) {
							// The row comes from parent.getItemAtPosition, so the list view
							// handles the position offset from the header view added in
							// HistoryLoadTask.
							HotKeyword historykeyword = (HotKeyword) parent
									.getItemAtPosition(position);
							keyword = historykeyword.getKeyword();

							searchEdit.setText(keyword);
							Editable etext = searchEdit.getText();
							if (etext instanceof Spannable) {
								Spannable spanText = (Spannable) etext;
								Selection.setSelection(spanText, etext.length());
							}
							startSearch();
						}
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SongHelper is initialised again on every resume, before any playback from this screen.
		SongHelper.init(this);
	}

	/**
	 * Resets totals, lists and page before the first fetch, so earlier keyword results never mix
	 * with new ones. updateTabLabels then shows the bare tab names until totals arrive.
	 */
	private void startSearch() {
		if (!searching) {
			searching = true;
			loadingDialog.show();
			songTotal = 0;
			albumTotal = 0;
			songs.clear();
			albums.clear();
			page = 0;
			emptyLayout.setVisibility(View.GONE);
			updateTabLabels();
			fetchResults();
		}
	}

	/**
	 * Fetches the next page of songs and albums for keyword. The offline and empty-keyword paths
	 * clear searching and the dialog without a request. page is not changed on those paths.
	 */
	private void fetchResults() {
		AppUtils.hideKeyboard(this);
		if (!AppUtils.isNetworkAvailable(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.network_not_available),
					Toast.LENGTH_SHORT).show();
			searching = false;
			dismissLoading();
		} else {
			if (TextUtils.isEmpty(keyword)) {
				searching = false;
				dismissLoading();
			} else {
				historyListView.setVisibility(View.GONE);
				final String query = keyword.trim();
				// Records the keyword in search history before the request. An existing keyword is
				// updated rather than inserted a second time.
				if (historyManager.containsKeyword(keyword)) {
					historyManager.updateKeyword(keyword);
				} else {
					historyManager.insertKeyword(keyword);
				}
				// Incremented before the request, so both nested searches and the scroll listeners
				// see the page now being loaded.
				page++;
				RestClient.getClient().getSearchService().searchSong(query, page, pageSize,
						new RestCallback() {
							public void onSuccess(Object content) {
								SongModel model = (SongModel) content;
								handleSongResult(model);
							}

							public void handleSongResult(SongModel model) {
								WrapperModel<Song> wrapperModel = model
										.getWrapper();
								// The next cursor is taken as the total result count. When it is
								// null, songTotal keeps its earlier value.
								String next = wrapperModel.getNextCursor();
								if (null != next) {
									songTotal = Integer.parseInt(next);
								}
								List<Song> list = wrapperModel.getList();
								// The album search is issued whatever the song total, so a keyword
								// that matches albums only still finds them.
								if (!AppUtils.isEmpty(list)) {
									songs.addAll(list);
								}
									// The album request is sent only after the song response
									// arrives, so both lists are filled before anything is
									// redrawn.
									RestClient.getClient()
											.getSearchService()
											.searchAlbum(
													query,
													page,
													pageSize,
													new RestCallback() {
														public void onSuccess(
																Object content) {
															AlbumModel model = (AlbumModel) content;
															handleAlbumResult(model);
														}

														public void handleAlbumResult(
																AlbumModel model) {
															WrapperModel<Album> wrapperModel = model
																	.getWrapper();
															String next = wrapperModel
																	.getNextCursor();
															if (null != next) {
																albumTotal = Integer
																		.parseInt(next);
															}
															List<Album> list = wrapperModel
																	.getList();
															if (!AppUtils
																	.isEmpty(list)) {
																albums.addAll(list);
															}
															// The tab counts are written only after the first
															// page, when both totals are first known.
															if (page == 1) {
																updateTabLabels();
															}
															// With neither songs nor albums the empty state is
															// shown. Otherwise only the tab the user last
															// picked is redrawn; showSongs is kept in step by
															// the RadioGroup listener.
															if (songTotal + albumTotal == 0) {
																showEmptyState();
															} else if (showSongs) {
																showSongResults();
															} else {
																showAlbumResults();
															}
															searching = false;
															dismissLoading();
														}

														// On album failure the songs already added stay in
														// the list but are not redrawn. The flags are
														// cleared, so another search can start.
														public void onFailure() {
															searching = false;
															dismissLoading();
														}
													});
							}

							// A song failure ends the chain without asking for albums.
							public void onFailure() {
								searching = false;
								dismissLoading();
							}
						});

			}
		}
	}

	/**
	 * Shows the empty state and ends the search when both totals are zero.
	 */
	private void checkEmptyResults() {
		int total = songTotal + albumTotal;
		if (total == 0) {
			showEmptyState();
			searching = false;
			dismissLoading();
		}
	}

	/**
	 * Appends each count in parentheses when it is nonzero. Example: songTotal 45 and albumTotal 0
	 * put (45) on the song tab and leave the album tab bare.
	 */
	private void updateTabLabels() {
		if (songTotal != 0) {
			singleTab.setText("单曲(" + songTotal + ")");
		} else {
			singleTab.setText("单曲");
		}
		if (albumTotal != 0) {
			albumTab.setText("专辑(" + albumTotal + ")");
		} else {
			albumTab.setText("专辑");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Acts only while PushState reports an open notification. Tab value 2 takes the search keyword
	 * from the "other" extra and starts a search.
	 */
	private void handleIntent(Intent intent) {
		if (PushState.isOpened()) {
			int tab = intent.getIntExtra("tab", 0);
			Logger.logInfo(
					"responseToNotificationOpened",
					intent.getExtras().get("other")
							+ "<==DEBUG_B==intent.getExtras().get(PushConfig.OTHER)=>");
			Logger.logInfo(
					"enclosing_method",
					intent.getExtras().get("id")
							+ "<==DEBUG_B==intent.getExtras().get(PushConfig.ID)=>");
			if (tab == 2) {
				String scoreID = intent.getExtras().getString("other");

				searchEdit.setText(scoreID);
				keyword = scoreID;
				startSearch();

			}
		} 
	}

	/**
	 * Shows the stored keywords. Each row's delete button removes that keyword and reloads the
	 * list.
	 */
	private class HistoryAdapter extends BaseAdapter implements
			View.OnClickListener {
		private LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		class HistoryViewHolder {
			ImageButton deleteButton;
			TextView keywordText;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new HistoryViewHolder();
				convertView = inflater.inflate(
						R.layout.phone_layout_search_history_item, null, false);
				viewHolder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.delete);
				viewHolder.keywordText = (TextView) convertView
						.findViewById(R.id.keyword);
				convertView.setTag(viewHolder);
				// The delete button holds the row's holder as its tag, so onClick can read the
				// keyword shown in that row.
				viewHolder.deleteButton.setTag(viewHolder);
			} else {
				viewHolder = (HistoryViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind, so recycled rows keep working.
			viewHolder.deleteButton.setOnClickListener(this);

			viewHolder.keywordText.setText(historyKeywords.get(position)
					.getKeyword());
			return convertView;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (null != musicianDivider) {

				if (AppUtils.isEmpty(historyKeywords)) {
					musicianDivider.setVisibility(View.GONE);
				} else {

					musicianDivider.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Reads the keyword from the row's text. Non-String text is logged, and deleteKeyword
			// is called with an empty string instead.
			HistoryViewHolder holder = (HistoryViewHolder) v.getTag();
			String keyword = "";
			Object text = holder.keywordText.getText();
			if (text instanceof String) {
				keyword = (String) text;
			} else {
				Log.e("onClick",
						"java.lang.ClassCastException: android.text.SpannableString to String");
			}
			historyManager.deleteKeyword(keyword);
			loadHistory();
		}

		@Override
		public Object getItem(int position) {
			return historyKeywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Example: with eight stored keywords, this returns five in the short view and eight
			// once showAllHistory is set. A null list returns zero.
			int limit = 5;
			int num;
			if (null == historyKeywords) {
				num = 0;
			} else {
				if (showAllHistory) {
					num = historyKeywords.size();
				} else if (historyKeywords.size() < limit) {
					num = historyKeywords.size();
				} else {
					num = limit;
				}
			}
			return num;
		}
	}

	/**
	 * Shows up to ten hot keywords. Each getView call inflates a new row, without reusing
	 * convertView.
	 */
	private class TipsAdapter extends BaseAdapter implements
			View.OnClickListener {

		private Context context;

		public TipsAdapter(Context context) {
			this.context = context;
		}

		class TipViewHolder {
			TextView keywordText;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {

			convertView = View.inflate(context, R.layout.phone_layout_tips_item,
					null);

			TextView text = (TextView) convertView.findViewById(R.id.keyword);

			text.setText(hotKeywords.get(position).getKeyword());
			return convertView;
		}

		@Override
		public void onClick(View v) {
			TipViewHolder holder = (TipViewHolder) v.getTag();
			String keyword = (String) holder.keywordText.getText();

			historyManager.deleteKeyword(keyword);
			loadHistory();
		}

		@Override
		public Object getItem(int position) {
			return hotKeywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Caps the hot keyword list at ten rows. hotListView's click check uses
			// hotKeywords.size() instead.
			int limit = 10;
			int num;
			if (AppUtils.isEmpty(hotKeywords)) {
				num = 0;
			} else if (hotKeywords.size() < limit) {
				num = hotKeywords.size();
			} else {
				num = limit;
			}
			return num;
		}
	}

	/**
	 * Opens a web page in an external viewer. The catch shows a toast when the launch throws, for
	 * example when no app can handle the view intent.
	 */
	public void helpScore(View v) {
		try {
			Uri uri = Uri.parse("http://sheet-requests.example/req");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			AppUtils.showToast(this, R.string.no_web_browser);
		}
	}

	/**
	 * Hides both result views and puts the searched keyword into the empty message.
	 */
	public void showEmptyState() {
		songListView.setVisibility(View.GONE);
		albumGridView.setVisibility(View.GONE);
		emptyText.setText(keyword);
		resultLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void finish() {
		super.finish();
		// After closing a screen opened from a push notification, it clears the push flag and
		// starts MainActivity.
		if (PushState.isOpened()) {
			Intent intent = new Intent(this, MainActivity.class);
			PushState.clearOpened();
			startActivity(intent);
		} 
	}

	private class AlbumAdapter extends BaseAdapter {
		private Context context;
		private List<Album> albums;
		private LayoutInflater inflater;

		public AlbumAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public void setAlbums(List<Album> albums) {
			this.albums = albums;
		}

		@Override
		public int getCount() {
			return albums == null ? 0 : albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class AlbumViewHolder {
			ImageView cover;
			TextView title;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlbumViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.layout_album_grid_item, parent, false);
				viewHolder = new AlbumViewHolder();
				viewHolder.cover = (ImageView) convertView
						.findViewById(R.id.img);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.name);

				// Sets the cover height to 180dp once, when a cell is first inflated. Recycled
				// cells keep it.
				ViewGroup.LayoutParams params = viewHolder.cover.getLayoutParams();
				params.height = (int) AppUtils.dpToPx(180.0F, context);
				viewHolder.cover.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AlbumViewHolder) convertView.getTag();
			}
			Album album = albums.get(position);
			viewHolder.title.setText(album.getTitle());
			// Loads the thumbnail asynchronously through AppRequestQueue. The placeholder shows
			// until the image arrives.
			AppRequestQueue.getRequestQueue().load(album.getThumb())
					.placeholder(R.drawable.album_placeholder).into(viewHolder.cover);

			return convertView;
		}
	}

	private class SongAdapter extends BaseListAdapter<Song> {
		protected SongAdapter(Context context) {
			super(context);
		}

		class SongViewHolder {
			ImageView cover;
			TextView title;
			TextView artist;
			FavoriteView favorite;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new SongViewHolder();
				convertView = inflater.inflate(
						R.layout.phone_layout_score_single_list_item, parent,
						false);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.cover = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHolder.artist = (TextView) convertView
						.findViewById(R.id.tv_artist);
				viewHolder.favorite = (FavoriteView) convertView
						.findViewById(R.id.iv_zan);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SongViewHolder) convertView.getTag();
			}

			// 设置歌曲封面、歌曲名、乐手名、点赞状态
			Song song = items.get(position);
			AppRequestQueue.getRequestQueue().load(song.getThumb())
					.placeholder(R.drawable.phone_placeholder_single)
					.into(viewHolder.cover);
			viewHolder.title.setText(song.getTitle());
			// Shows only the first artist's name. The text is cleared for songs without artists,
			// so a recycled row does not show a stale name.
			if (song.hasArtist()) {
				viewHolder.artist
						.setText(song.getArtists().get(0).getName());
			} else {
				viewHolder.artist.setText("");
			}

			viewHolder.favorite.setSong(song);
			return convertView;
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Reads stored keywords off the UI thread, then updates the history list and requests hot
	 * keywords from the server.
	 */
	private class HistoryLoadTask extends AsyncTask<Void, Void, List<HotKeyword>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected List<HotKeyword> doInBackground(Void... params) {
			// The list is read on the background thread and handed to onPostExecute, which assigns
			// it on the UI thread, where the adapters read it.
			return historyManager.getHotKeywords(0x3ff);
		}

		protected void onPostExecute(List<HotKeyword> result) {
			super.onPostExecute(result);
			historyKeywords = result;
			// With fewer than five keywords, the more and clear buttons are both hidden. Otherwise
			// more shows in the short view and clear shows in the full view.
			if (historyKeywords.size() < 5) {
				moreButton.setVisibility(View.GONE);
				clearButton.setVisibility(View.GONE);
			} else {
				if (showAllHistory) {
					moreButton.setVisibility(View.GONE);
					clearButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
					clearButton.setVisibility(View.GONE);
				}
			}
			// The header, footer and adapter are attached only with the first adapter, so later
			// loads only refresh the list and do not stack extra views.
			if (null == historyAdapter) {
				historyAdapter = new HistoryAdapter(SearchActivity.this);
				LinearLayout musicianButton = (LinearLayout) View.inflate(
						SearchActivity.this,
						R.layout.phone_layout_musician_button, null);
				musicianDivider = musicianButton.findViewById(R.id.line);
				musicianButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SearchActivity.this,
								MusicianActivity.class);
						startActivity(intent);
					}

				});
				historyListView.addHeaderView(musicianButton);
				historyListView.addFooterView(headerLayout);
				historyListView.setAdapter(historyAdapter);
				historyAdapter.notifyDataSetChanged();
			} else {
				historyAdapter.notifyDataSetChanged();
			}

			// Offline, only the local history is shown, and loadingHot is cleared at once.
			if (!AppUtils.isNetworkAvailable(SearchActivity.this)) {
				loadingHot = false;
			} else {
				RestClient.getClient().getSearchService().requestHotKeywords(
						new RestCallback() {
							public void onSuccess(Object content) {
								KeywordModel model = (KeywordModel) content;
								handleKeywordResult(model);
							}

							public void handleKeywordResult(KeywordModel model) {
								// loadingHot is cleared on this path only when the response holds
								// a keyword list.
								if (null != model && null != model.getWrapper()
										&& null != model.getWrapper().getList()) {
									hotKeywords = model.getWrapper().getList();
									if (null == tipsAdapter) {
										tipsAdapter = new TipsAdapter(
												SearchActivity.this);
										hotListView.setAdapter(tipsAdapter);
									} else {
										tipsAdapter.notifyDataSetChanged();
									}
									loadingHot = false;
								}
							}

							public void onFailure() {
								loadingHot = false;
							}

						});
			}

		}
	}

	@Override
	public void onBackPressed() {
		// The back key leaves only from the history view. From results it returns to history
		// first.
		if (historyListView.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		} else {
			loadHistory();
		}
	}

	/**
	 * Click handler for the search button. It uses the same trim-then-search path as the IME
	 * action.
	 */
	public void search(View view) {
		keyword = searchEdit.getText().toString().trim();
		startSearch();
	}
}
