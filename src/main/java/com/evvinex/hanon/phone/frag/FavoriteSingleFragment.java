/*
 * Shows a list of favourite songs handed in from outside, with an empty-state image and text when
 * there are none, and plays a song when its row is tapped. setParams only stores the song list and
 * id set in fields, because the views do not exist yet; onActivityCreated then passes them to
 * showSongs, which needs the views found in onCreateView. Later calls to showSongs swap the data
 * in the same adapter. The row click handler reads the stored song list, so that list and the
 * adapter's data must stay the same list.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.widget.FavoriteView;

import java.util.List;
import java.util.Set;

/**
 * Shows the favourite songs list. The list and id set arrive through setParams before the view
 * exists, and are drawn once the activity is created.
 */
public class FavoriteSingleFragment extends BaseFragment {

	private ListView listView;
	private ImageView emptyImage;
	private TextView emptyText;
	private SingleSongAdapter adapter;
	/**
	 * Replaced by every showSongs call; the click listener indexes into this field, so it always
	 * matches what the adapter was last given.
	 */
	private List<Song> songs;
	private Set<String> songIds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(activity, R.layout.phone_layout_favorit_single,
				null);
		listView = (ListView) rootView.findViewById(R.id.lv_single);
		emptyImage = (ImageView) rootView.findViewById(R.id.empty_single);
		emptyText = (TextView) rootView.findViewById(R.id.empty_single_text);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// showSongs touches listView and the empty views, so it can only run after onCreateView
		// has found them.
		showSongs(songs, songIds);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setParams(boolean start, Object... data) {
		super.setParams(start, data);
		// data must carry at least two elements, the song list first and the id set second. The
		// casts check only List and Set, not their element types.
		songs = (List<Song>) data[0];
		songIds = (Set<String>) data[1];
	}

	public void showSongs(List<Song> songs, Set<String> songIds) {
		this.songs = songs;
		this.songIds = songIds;
		showEmpty(AppUtils.isEmpty(songs));
		// The adapter and click listener are created on the first call only; later calls reuse the
		// adapter and refresh it, so the listener is never registered twice.
		if (adapter == null) {
			adapter = new SingleSongAdapter(activity);
			adapter.setData(songs);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Reads the field rather than the parameter, so a tap always resolves against
					// the list most recently passed to showSongs.
					SongHelper.setSong(FavoriteSingleFragment.this.songs
							.get(position));
					SongHelper.playSong();
				}
			});
		} else {
			adapter.setData(songs);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void loadData() {
	}

	/**
	 * Exactly one of the list or the empty image and text is visible at a time.
	 */
	private void showEmpty(boolean emptyData) {
		if (emptyData) {
			listView.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);
		}
	}

	class SingleSongAdapter extends BaseListAdapter<Song> {

		protected SingleSongAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and keeps its child views in a
			// ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.phone_layout_score_single_list_item,
						parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.thumb = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.artist = (TextView) convertView
						.findViewById(R.id.tv_artist);
				holder.favorite = (FavoriteView) convertView.findViewById(R.id.iv_zan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Song song = getItem(position);
			// The placeholder shows until the thumbnail has loaded into the row's image view.
			AppRequestQueue.getRequestQueue().load(song.getThumb())
					.placeholder(R.drawable.phone_placeholder_single).into(holder.thumb);
			holder.title.setText(song.getTitle());
			// Assumes every song has at least one artist; an empty artist list throws here.
			holder.artist.setText(song.getArtists().get(0).getName());
			holder.favorite.setSong(song);
			return convertView;
		}

		class ViewHolder {
			ImageView thumb;
			TextView title;
			TextView artist;
			FavoriteView favorite;
		}
	}

}
