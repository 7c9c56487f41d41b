/*
 * Hosts two tabs, a song-tag grid and an album list, in a ViewPager driven by a RadioGroup.
 * onCreateView fills the fragments SparseArray. It either creates new instances or, after a state
 * restore, takes the ones the FragmentManager kept. onViewCreated then wires the radio buttons to
 * the pager and attaches an adapter that serves those same instances. showScoreAt switches to the
 * score tab and scrolls its grid.
 */
package com.evvinex.hanon.phone.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvinex.hanon.R;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.widget.NonSwipeableViewPager;

public class ScoreLibraryFragment extends BaseFragment {

	private final static String TAG = "ScoreLibraryFragment";
	private static final int TAB_SCORE = 0;
	private static final int TAB_ALBUM = 1;
	/**
	 * Keyed by tab index (TAB_SCORE 0, TAB_ALBUM 1). The pager adapter reads its items and its
	 * count straight from here, so this must be filled before the adapter is set.
	 */
	public SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
	private RadioGroup tabGroup;
	private NonSwipeableViewPager viewPager;
	public ScoreSingleFragment singleFragment;
	ScorePagerAdapter pagerAdapter;
	public RelativeLayout titleLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.w(TAG, "onCreateView");
		this.rootView = View.inflate(activity,
				R.layout.phone_layout_score_library, null);
		this.tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_title_button);
		this.titleLayout = (RelativeLayout)rootView.findViewById(R.id.layout_title_button);
		this.viewPager = (NonSwipeableViewPager) rootView
				.findViewById(R.id.score_viewpager);
		// Runs after viewPager is looked up, because the restore path builds fragment tags from
		// viewPager.getId().
		initFragments(savedInstanceState);
		return this.rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.w(TAG, "onViewCreated");
		if (!AppUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
		}
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a radio button is what moves the pager; ids other than the two buttons
				// are ignored.
				switch (checkedId) {
				case R.id.rb_score:
					viewPager.setCurrentItem(TAB_SCORE);
					break;
				case R.id.rb_album:
					viewPager.setCurrentItem(TAB_ALBUM);
					break;
				}
			}
		});
		// Uses the activity's FragmentManager, the same one initFragments searches on restore, so
		// restored fragments are found under the tags this adapter gave them.
		pagerAdapter = new ScorePagerAdapter(
				((FragmentActivity) activity).getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onPageVisible() {

	}

	public void showScoreAt(int position) {
		ScoreSingleFragment singleFragment = (ScoreSingleFragment)fragments.get(TAB_SCORE);
		// Checking rb_score fires the tab listener, which selects page 0 before the grid is
		// scrolled.
		tabGroup.check(R.id.rb_score);
		if(singleFragment == null){
			Log.e(TAG, "<==DEBUG_A==singleFragment为空=>");
		}else{
			singleFragment.scrollToPosition(position);
		}
	}

	/**
	 * 如果是第一次进来,就new,
	 * 如果是因为状态恢复的,就不new了
	 *
	 *
	 * @param savedInstanceState
	 */
	private void initFragments(Bundle savedInstanceState) {
		// TAB_ALBUM (1) is appended before TAB_SCORE (0). SparseArray.append falls back to a
		// sorted insert when the key is smaller than the last one, so the keys end up 0 and 1 and
		// getCount returns 2.
		if (savedInstanceState == null) {
			ScoreAlbumFragment albumFragment = new ScoreAlbumFragment();
			ScoreSingleFragment singleFragment = new ScoreSingleFragment();
			fragments.append(TAB_ALBUM, albumFragment);
			fragments.append(TAB_SCORE, singleFragment);
		} else {
			fragments.put(		// 状态恢复的时候直接获取系统的缓存的fragment
								TAB_ALBUM,
								(BaseFragment) getActivity()
										.getSupportFragmentManager()
										.findFragmentByTag(
												makeFragmentTag(TAB_ALBUM)));
			fragments.put(TAB_SCORE, (BaseFragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag(
							makeFragmentTag(TAB_SCORE)));
		}
	}

	/**
	 * Rebuilds the tag FragmentPagerAdapter gives the fragments it adds; for example, position 1
	 * gives "android:switcher:" + pager id + ":1".
	 */
	private String makeFragmentTag(int position) {
		return "android:switcher:" + viewPager.getId() + ":"
				+ position;
	}


	class ScorePagerAdapter extends FragmentPagerAdapter {
		public ScorePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Page position and SparseArray key are the same number, so page 0 is the score grid
			// and page 1 the albums.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
