/*
 * Shows an artist's description. Navigator parses the artist from the launching intent, its name
 * becomes the title and its desc fills the content view, and back closes the screen.
 */
package com.evvinex.hanon.phone;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.helper.Navigator;
import com.evvinex.hanon.phone.base.BaseActivity;

public class MusicianDescActivity extends BaseActivity {
    private TextView contentView;
    private Artist artist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_musician_desc);
        contentView = (TextView) findViewById(R.id.content);
        TextView titleView = (TextView) findViewById(R.id.title);
        // The intent must carry an artist that Navigator can parse, because its name and desc are
        // read right away.
        artist = Navigator.parseArtist(getIntent());
        titleView.setText(artist.name);
        contentView.setText(artist.desc);
    }

    public void back(View view) {
        finish();
    }
}
