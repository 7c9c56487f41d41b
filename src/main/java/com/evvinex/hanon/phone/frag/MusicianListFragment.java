package com.evvinex.hanon.phone.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestClient;

/**
 * The musicians of one category, opened from MusicianActivity with the extras "type" (an
 * ArtistType value) and "title". Its host has no title bar, so the fragment shows its own.
 */
public class MusicianListFragment extends MusicianFragment {

    @Override
    public void setupListeners() {
        super.setupListeners();
        rootView.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * The extras may be null, which asks for type 0 under no title.
     */
    @Override
    public void loadData(boolean override, Bundle extras) {
        int type = extras == null ? 0 : extras.getInt("type");
        ((TextView) rootView.findViewById(R.id.title)).setText(extras == null ? null : extras.getString("title"));
        RestClient.getClient().getArtistService().requestArtistsByType(type, artistCallback);
    }
}
