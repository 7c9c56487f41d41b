/*
 * Hosts a MusicianListFragment, tagged "musician_list", in the content container with no title
 * bar. Loading is started in onPostCreate, after onCreate has committed the fragment transaction,
 * passing the intent's extras to the fragment.
 */
package com.evvinex.hanon.phone;

import android.os.Bundle;
import android.view.Window;

import com.evvinex.hanon.R;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.frag.MusicianListFragment;

/**
 * 音乐人列表
 */
public class MusicianListActivity extends BaseActivity {
	/** 音乐人列表Fragment */
	private MusicianListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity_musician_list);
		listFragment = new MusicianListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment, "musician_list").commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		listFragment.loadData(true, getIntent().getExtras());
	}

}
