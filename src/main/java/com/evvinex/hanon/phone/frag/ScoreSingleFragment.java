/*
 * Shows song tags in a pull-to-refresh grid and slides the parent library fragment's title bar out
 * of view as the grid scrolls. onViewCreated adds a 50dp blank header, sets the adapter and click
 * handling, and defines a refresh listener that fetches tags over REST. It then finds the library
 * fragment, binds the scroll listener to its titleLayout and starts the first load. The parent
 * calls scrollToPosition to jump the grid.
 */
package com.evvinex.hanon.phone.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.api.song.model.SongTagsModel;
import com.evvinex.hanon.helper.AnimUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.listener.TranslateScrollListener;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.view.HeaderGridView;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import java.util.List;

public class ScoreSingleFragment extends BaseFragment {

	private static final String TAG = "test";
	public PullToRefreshHeaderGridView gridView;
	private com.evvinex.hanon.adapter.SongTagAdapter adapter;
	private List<SongTag> songTags;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.w(TAG, "ScoreLibrarySingleFragment:onCreateView");
		rootView = View.inflate(activity, R.layout.phone_layout_score_single,
				null);

		gridView = (PullToRefreshHeaderGridView) rootView
				.findViewById(R.id.tag_grid);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.w(TAG, "ScoreLibrarySingleFragment:onViewCreated");
		TextView header = new TextView(activity);
		// The blank header is 50dp, the same distance the title bar moves when hidden, so the
		// first row is not covered while the bar shows. Passing false keeps the header
		// unselectable.
		header.setHeight((int) AppUtils.dpToPx(50, activity));

		gridView.getRefreshableView().addHeaderView(header, null, false);

		adapter = new com.evvinex.hanon.adapter.SongTagAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked item comes from the grid itself, cast to SongTag, and that tag is
				// opened.
				SongTag tag = (SongTag) parent.getItemAtPosition(position);
				com.evvinex.hanon.helper.Navigator.openTag(activity, tag);
			}
		});

		final PullToRefreshBase.OnRefreshListener<HeaderGridView> refreshListener = new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				// Success replaces the whole tag list, notifies the adapter and ends the refresh.
				// Failure only ends the refresh, so the grid keeps whatever it showed before.
				RestClient.getClient().getSongService()
						.requestSongTags(new RestCallback() {
							@Override
							public void onSuccess(Object result) {
								onTagsReceived((SongTagsModel) result);
							}

							public void onTagsReceived(SongTagsModel songTagsModel) {
								List<SongTag> list = songTagsModel.getWrapper().getList();
								songTags = list;
								adapter.setData(songTags);
								adapter.notifyDataSetChanged();
								gridView.onRefreshComplete();
							}

							@Override
							public void onFailure() {
								gridView.onRefreshComplete();
							}
						});
			}
		};
		gridView.setOnRefreshListener(refreshListener);


		// The host activity must be a MainActivity; the cast throws otherwise.
		MainActivity mainActivity = (MainActivity) activity;

		// The scroll listener below dereferences libraryFragment. This lookup must find the library
		// fragment under the activity's tag for index 1 before any scroll happens.
		final ScoreLibraryFragment libraryFragment = (ScoreLibraryFragment) mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.getFragmentTag(1));

		Log.w(TAG ,"ScoreLibrarySingleFragment: title:"+libraryFragment);
		gridView.setOnScrollListener(new TranslateScrollListener() {
			@Override
			public void moveToShownPosition(View target) {
				// The shown position is translation 0. The hidden position moves the title up by
				// 50dp, for example -150 px at 3 px per dp.
				AnimUtils.translateY(libraryFragment.titleLayout, 0);
			}

			@Override
			public void moveToHiddenPosition(View target) {
				AnimUtils.translateY(libraryFragment.titleLayout,
						-AppUtils.dpToPx(50, libraryFragment.titleLayout.getContext()));
			}
		}.bindView(libraryFragment.titleLayout));
		// Shows the refresh without scrolling to the header; setRefreshing calls no listener, so the
		// first load runs the refresh listener itself.
		gridView.setRefreshing(false);
		refreshListener.onRefresh(gridView);
	}

	public void scrollToPosition(int position) {
		// Selects on the wrapped HeaderGridView, since the pull-to-refresh view only hosts it.
		gridView.getRefreshableView().setSelection(position);
	}

	@Override
	public void onVisibilityChanged(boolean isVisible, Object... args) {
		super.onVisibilityChanged(isVisible,args);
	}

}
