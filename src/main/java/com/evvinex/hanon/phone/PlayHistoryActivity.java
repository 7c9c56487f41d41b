/*
 * Shows the play history grouped into today, yesterday and earlier, with an edit mode for deleting
 * entries. groupSongs reads every entry from PlayHistoryDao and sorts it by comparing the song's
 * date string with today's and yesterday's yyyy-MM-dd strings. In normal mode the adapter and the
 * click listener share one position scheme: three header rows interleaved with the three groups.
 * Edit mode is toggled by the top-right text and switches to a flat, checkable list of allSongs.
 * The shared fields editing, selectedIds and allSelected drive the adapter, the click listener and
 * the selectAll/deleteSelected buttons.
 */
package com.evvinex.hanon.phone;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.cache.PlayHistoryDao;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.FileUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.widget.HistoryModifyItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 历史播放界面
 */
public class PlayHistoryActivity extends BaseActivity {
	/** 历史播放列表 */
	private ListView historyList;
	/** 左上角的标题 */
	private TextView leftTitle;
	/** 右上角的编辑按钮 */
	private TextView rightTitle;

	/**
	 * Holds the select-all and delete buttons; visible only while editing.
	 */
	private LinearLayout deleteBar;

	/** 今天播放的 */
	private List<Song> todaySongs;
	/** 昨天播放的 */
	private List<Song> yesterdaySongs;
	/** 更早播放的 */
	private List<Song> earlierSongs;
	/** 全部播放的 */
	private List<Song> allSongs;
	/** 播放列表的适配器 */
	private HistoryAdapter adapter;
	/** 播放历史存储 */
	private PlayHistoryDao store;
	/** 执行编辑的显示 */
	private boolean editing = false;
	/**
	 * Ids of the checked songs while editing; emptied on every switch in or out of edit mode.
	 */
	private Set<String> selectedIds;
	/** 选中全部 */
	private boolean allSelected = false;
	/** 时间格式 */
	private SimpleDateFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity_history);
		historyList = (ListView) findViewById(R.id.play_history);
		leftTitle = (TextView) findViewById(R.id.history_title_left);
		rightTitle = (TextView) findViewById(R.id.history_title_right);
		deleteBar = (LinearLayout) findViewById(R.id.delete_bar);
		store = new PlayHistoryDao(this);
		format = new SimpleDateFormat("yyyy-MM-dd", getResources().getConfiguration().locale);
		selectedIds = new HashSet<String>();
		// Also creates the adapter and click listener on this first call; later calls only regroup
		// and refresh.
		reloadHistory();
		rightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				toggleEditMode();
			}
		});
	}

	private void reloadHistory() {
		groupSongs();
		if (adapter == null) {
			adapter = new HistoryAdapter(this);
			historyList.setAdapter(adapter);
			historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// In edit mode, rows map one-to-one onto allSongs. Unchecking any row clears
					// allSelected, so a later delete removes only the ids still selected.
					if (editing) {
						HistoryModifyItemView itemView = (HistoryModifyItemView) view;
						if (itemView.isChecked()) {
							allSelected = false;
							selectedIds.remove(allSongs.get(position).getId());
						} else {
							selectedIds.add(allSongs.get(position).getId());
						}
						itemView.setChecked(!itemView.isChecked());
						updateTitle();
					} else {
						// Position scheme, worked for 2 today, 1 yesterday and 3 earlier songs: 0
						// today header, 1–2 today[pos-1], 3 yesterday header, 4
						// yesterday[pos-2-2], 5 earlier header, 6–8 earlier[pos-3-2-1]. Header
						// rows return without playing; isFastClick filters rapid repeat taps.
						if (position == 0) {
							return;
						} else if (position > 0 && position <= todaySongs.size()) {
							if (!AppUtils.isFastClick()) {
								SongHelper.setSong(todaySongs.get(position - 1));
								SongHelper.playSong();
							}
						} else if (position == todaySongs.size() + 1) {
							return;
						} else if (position > (todaySongs.size() + 1)
								&& position < (yesterdaySongs.size() + todaySongs.size() + 2)) {
							if (!AppUtils.isFastClick()) {
								SongHelper.setSong(yesterdaySongs.get(position - (todaySongs.size()) - 2));
								SongHelper.playSong();
							}
						} else if (position == (todaySongs.size() + yesterdaySongs.size() + 2)) {
							return;
						} else {
							if (!AppUtils.isFastClick()) {
								SongHelper.setSong(earlierSongs.get(position - (todaySongs.size()) - yesterdaySongs.size() - 3));
								SongHelper.playSong();
							}
						}
					}
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void updateTitle() {
		if (!editing) {
			leftTitle.setText(getResources().getString(R.string.phone_history));
		} else {
			// Shows the number of selected items while editing.
			leftTitle.setText("已选择" + selectedIds.size() + "项" );
		}
	}

	/**
	 * 从存储读取播放历史并按日期重新分组
	 */
	private void groupSongs() {
		// The three group lists are created once and cleared on each call; allSongs is replaced
		// with a fresh list from the store.
		if (todaySongs == null) {
			todaySongs = new ArrayList<Song>();
		}
		if (yesterdaySongs == null) {
			yesterdaySongs = new ArrayList<Song>();
		}
		if (earlierSongs == null) {
			earlierSongs = new ArrayList<Song>();
		}
		allSongs = store.getPlayHistory();
		todaySongs.clear();
		yesterdaySongs.clear();
		earlierSongs.clear();
		for (Song song : allSongs) {
			// Dates are compared as yyyy-MM-dd strings, so a song's time must be stored in that
			// same format and locale to land in today or yesterday.
			String now = format.format(new Date(System.currentTimeMillis()));
			if (song.getTime().equals(now)) {
				todaySongs.add(song);
			} else {
				// Yesterday is now minus 24 hours, formatted the same way; anything matching
				// neither string goes to earlier.
				String yesterdate = format.format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS));
				if (song.getTime().equals(yesterdate)) {
					yesterdaySongs.add(song);
				} else {
					earlierSongs.add(song);
				}
			}
		}
	}

	/**
	 * 删除所选的播放历史
	 */
	public void deleteSelected(View v) {
		// With everything selected, every song's file is deleted and the store is wiped in one
		// call. reloadHistory then regroups, and toggleEditMode leaves edit mode.
		if (allSelected) {
			Toast.makeText(getApplicationContext(), "已删除全部播放历史", Toast.LENGTH_SHORT).show();
			for(Song song:allSongs){
				FileUtils.deleteFileAndEmptyParent(song.getPath());
			}
			store.clearPlayHistory();
			reloadHistory();
			toggleEditMode();
		} else {
			Toast.makeText(getApplicationContext(), "已删除所选播放历史", Toast.LENGTH_SHORT).show();
			// Otherwise only songs whose id is in selectedIds lose their file and their store
			// entry. After regrouping, toggleEditMode refreshes the adapter, and the now-empty
			// selection is cleared as it exits edit mode.
			for (Song song : allSongs) {
				if (selectedIds.contains(song.getId())) {
					FileUtils.deleteFileAndEmptyParent(song.getPath());
					store.deletePlay(song.getId());
				}
			}
			groupSongs();
			toggleEditMode();
		}

	}

	/**
	 * 全选全部播放的歌曲，如果再次点击就清空选中
	 */
	public void selectAll(View v) {
		Toast.makeText(getApplicationContext(), "全选", Toast.LENGTH_SHORT).show();

		// A first tap marks every current song id as selected; a second tap empties the selection.
		// Either way the title count and the checkboxes are refreshed.
		if (!allSelected) {
			allSelected = true;
			for (Song song : allSongs) {
				selectedIds.add(song.getId());
			}
			updateTitle();
			adapter.notifyDataSetChanged();
		} else {
			allSelected = false;
			selectedIds.clear();
			updateTitle();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-initialises SongHelper with this activity each time it comes to the foreground,
		// before any row tap can play a song.
		SongHelper.init(this);
	}

	private class HistoryAdapter extends BaseListAdapter<Song> {
		protected HistoryAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// Edit mode lists songs only; normal mode adds the three date headers, which appear
			// even when a group is empty (an empty history still shows 3 header rows).
			return editing ? (allSongs == null ? 0 : allSongs.size())
					: (allSongs == null ? 0 : allSongs.size() + 3);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!editing) {
				// Header rows are inflated fresh and carry no tag, so only tagged song rows are
				// reused by the song branches below.
				if (position == 0) {
					convertView = View.inflate(PlayHistoryActivity.this,
							R.layout.phone_layout_play_history_item, null);
					TextView textView = (TextView) convertView
							.findViewById(R.id.title);
					textView.setText(getResources().getString(R.string.today));
					return convertView;
				} else if (position > 0 && position <= todaySongs.size()) {
					ItemViewHolder holder;
					if (convertView != null && convertView.getTag() != null) {
						holder = (ItemViewHolder) convertView.getTag();
					} else {
						holder = new ItemViewHolder();
						convertView = View
								.inflate(
										PlayHistoryActivity.this,
										R.layout.phone_layout_play_history_title_item,
										null);
						holder.titleView = (TextView) convertView
								.findViewById(R.id.title);
						holder.artistView = (TextView) convertView
								.findViewById(R.id.artist);
						convertView.setTag(holder);
					}
					holder.titleView.setText(todaySongs.get(position - 1)
							.getTitle());
					holder.artistView.setText(todaySongs.get(position - 1)
							.getArtists().get(0).getName());
					return convertView;
				} else if (position == todaySongs.size() + 1) {
					convertView = View.inflate(PlayHistoryActivity.this,
							R.layout.phone_layout_play_history_item, null);
					TextView textView = (TextView) convertView
							.findViewById(R.id.title);
					ImageView imageView = (ImageView) convertView
							.findViewById(R.id.icon);
					imageView
							.setImageResource(R.drawable.phone_play_history_yesterday);
					textView.setText(getResources()
							.getString(R.string.yesterday));
					return convertView;
				} else if (position > todaySongs.size() + 1
						&& position < todaySongs.size() + yesterdaySongs.size()
								+ 2) {
					ItemViewHolder holder;
					if (convertView != null && convertView.getTag() != null) {
						holder = (ItemViewHolder) convertView.getTag();
					} else {
						holder = new ItemViewHolder();
						convertView = View
								.inflate(
										PlayHistoryActivity.this,
										R.layout.phone_layout_play_history_title_item,
										null);
						holder.titleView = (TextView) convertView
								.findViewById(R.id.title);
						holder.artistView = (TextView) convertView
								.findViewById(R.id.artist);
						convertView.setTag(holder);
					}
					holder.titleView.setText(yesterdaySongs
							.get(position - 2 - todaySongs.size()).getTitle());
					holder.artistView.setText(yesterdaySongs
							.get(position - 2 - todaySongs.size()).getArtists()
							.get(0).getName());
					return convertView;
				} else if (position == todaySongs.size()
						+ yesterdaySongs.size() + 2) {
					convertView = View.inflate(PlayHistoryActivity.this,
							R.layout.phone_layout_play_history_item, null);
					TextView textView = (TextView) convertView
							.findViewById(R.id.title);
					ImageView imageView = (ImageView) convertView
							.findViewById(R.id.icon);
					imageView
							.setImageResource(R.drawable.phone_play_history_before);
					textView.setText(getResources().getString(R.string.earlier));
					return convertView;
				} else {
					ItemViewHolder holder;
					if (convertView != null && convertView.getTag() != null) {
						holder = (ItemViewHolder) convertView.getTag();
					} else {
						holder = new ItemViewHolder();
						convertView = View
								.inflate(
										PlayHistoryActivity.this,
										R.layout.phone_layout_play_history_title_item,
										null);
						holder.titleView = (TextView) convertView
								.findViewById(R.id.title);
						holder.artistView = (TextView) convertView
								.findViewById(R.id.artist);
						convertView.setTag(holder);
					}
					holder.titleView.setText(earlierSongs
							.get(position
									- 3
									- todaySongs.size()
									- yesterdaySongs.size())
							.getTitle());
					holder.artistView
							.setText(earlierSongs
									.get(position - 3 - todaySongs.size()
											- yesterdaySongs.size())
									.getArtists().get(0).getName());
					return convertView;
				}
			} else {
				HistoryModifyItemView itemView;
				if (convertView instanceof HistoryModifyItemView) {
					itemView = (HistoryModifyItemView) convertView;
				} else {
					// A recycled view is reused only if it is already a checkable history row;
					// otherwise a new one is built.
					itemView = new HistoryModifyItemView(getApplicationContext());
				}
				itemView.setTitle(allSongs.get(position).getTitle());
				itemView.setArtist(allSongs.get(position).getArtists().get(0)
						.getName());
				// The selectedIds check below decides the final checked state; selectAll puts
				// every id in selectedIds, so that check agrees with allSelected.
				if (allSelected) {
					itemView.setChecked(true);
				} 
				if (selectedIds.contains(allSongs.get(position).getId())) {
					itemView.setChecked(true);
				}else{
					itemView.setChecked(false);
				}
				return itemView;
			}
		}

		class ItemViewHolder {
			TextView titleView;
			TextView artistView;
		}
	}

	public void back(View v){
		finish();
	}
	
	private void toggleEditMode(){
		// Every switch starts with an empty selection. Flipping editing changes getCount by three
		// (the headers), so the list is refreshed at the end.
		selectedIds.clear();
		allSelected = false;
		if(editing){
			deleteBar.setVisibility(View.GONE);
			rightTitle.setText(getResources().getString(R.string.edit));
		}else{
			deleteBar.setVisibility(View.VISIBLE);
			rightTitle.setText(getResources().getString(R.string.cancel));
		}
		editing = !editing;
		updateTitle();
		adapter.notifyDataSetChanged();	
	}


}
