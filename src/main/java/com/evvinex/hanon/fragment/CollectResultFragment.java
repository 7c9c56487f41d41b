/*
 * Mirrors a favourite choice made on another screen back onto the current song: when request code
 * 0 returns RESULT_FIRST_USER, the favorite extra becomes the collected flag of the song from
 * SongHelper.getSong(), and the song list is redrawn.
 */
package com.evvinex.hanon.fragment;

import android.app.Activity;
import android.content.Intent;

import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.listener.ItemSelectListener;

public class CollectResultFragment extends BaseFragment {

    protected BaseListAdapter<Song> songAdapter;
    protected ItemSelectListener collectListener;

    public void setCollectListener(ItemSelectListener collectListener) {
        this.collectListener = collectListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other request code stops here, before the extras are read.
        if (resultCode == Activity.RESULT_CANCELED || requestCode != 0) {
            return;
        }
        // Nothing happens unless an adapter has been set and a current song exists.
        if (resultCode == Activity.RESULT_FIRST_USER && songAdapter != null && SongHelper.getSong() != null) {
            boolean isFavorite = data.getBooleanExtra("favorite", false);
            SongHelper.getSong().setCollected(isFavorite);
            songAdapter.notifyDataSetChanged();
        }
    }
}
