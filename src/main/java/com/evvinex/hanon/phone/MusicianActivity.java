/*
 * Shows the musician screen: a MusicianFragment grid that loads as soon as creation finishes, plus
 * five category buttons. Each category button opens MusicianListActivity with the ArtistType value
 * as the int extra type and a localized string as the extra title.
 */
package com.evvinex.hanon.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.artist.ArtistType;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.phone.frag.MusicianFragment;

public class MusicianActivity extends BaseActivity {
    /**
     * Kept so that onPostCreate can start loading the same fragment that was placed in the layout.
     */
    private MusicianFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_musician);
        fragment = new MusicianFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.gride_content, fragment, "grid_head").commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and onStart, and data is requested with true and an
        // empty Bundle.
        fragment.loadData(true, new Bundle());
    }

    public void back(View view) {
        finish();
    }

    public void original(View view) {
        startMusicianList(ArtistType.ORIGIN.getValue(), getString(R.string.phone_musician_original));
    }

    public void ea(View view) {
        startMusicianList(ArtistType.WESTERN.getValue(), getString(R.string.phone_musician_ea));
    }

    public void c(View view) {
        startMusicianList(ArtistType.CHINESE.getValue(), getString(R.string.phone_musician_c));
    }

    public void jk(View view) {
        startMusicianList(ArtistType.JAPAN_KOREA.getValue(), getString(R.string.phone_musician_jk));
    }

    public void classical(View view) {
        startMusicianList(ArtistType.CLASSIC.getValue(), getString(R.string.phone_musician_classical));
    }

    /**
     * Shared by the five category handlers, so they differ only in the ArtistType value and the
     * title resource.
     */
    private void startMusicianList(int type, String title) {
        Intent intent = new Intent(this, MusicianListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
