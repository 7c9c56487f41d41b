/*
 * Feeds a ViewPager fragments from a SparseArray owned by the caller. The pager position is used
 * as the key and the array size as the page count, and getItem returns null for a position that
 * has no key.
 */
package com.evvinex.hanon.phone.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.evvinex.hanon.phone.base.BaseFragment;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

	private SparseArray<BaseFragment> fragments;

	public PagerFragmentAdapter(FragmentManager fm, SparseArray<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
