/*
 * Image button that shows and toggles the collected state of a song or an album. Binding an item
 * picks the icon from its collected flag and enables clicks. Each click then calls CollectManager
 * to collect or uncollect the bound item, updates its flag and redraws the icon. If both a song
 * and an album are bound, both are toggled and the album's state decides the final icon.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;

public class FavoriteView extends ImageView implements View.OnClickListener {

    private Context context;
    private Song song;
    private Album album;

    public FavoriteView(Context context) {
        super(context);
        setContext(context);
    }

    public FavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public FavoriteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setSong(Song song) {
        this.song = song;
        updateIcon();
        // The click listener is attached only once an item is bound, so an unbound view does
        // nothing on tap.
        setOnClickListener(this);
    }

    public void setAlbum(Album album) {
        this.album = album;
        updateIcon();
        setOnClickListener(this);
    }

    public void toggleFavorite() {
        if (song != null) {
            // Uncollecting clears the flag without checking any result. Collecting sets the flag
            // only when favoriteSong returns true, so a failed collect leaves the icon unchanged.
            if (song.isCollected()) {
                CollectManager.unfavoriteSong(song.getId());
                song.setCollected(false);
            } else {
                boolean result = CollectManager.favoriteSong(song);
                if (result) {
                    song.setCollected(true);
                }
            }
        }

        if (album != null) {
            if (album.isCollected()) {
                CollectManager.unfavoriteAlbum(album.getId());
                album.setCollected(false);
            } else {
                // Same rule as for songs: the flag becomes true only on a true result.
                boolean result = CollectManager.favoriteAlbum(album);
                if (result) {
                    album.setCollected(true);
                }
            }
        }
        updateIcon();
    }

    private void updateIcon() {
        if (song != null) {
            if (song.isCollected()) {
                setImageResource(R.drawable.phone_favorite_pressed_m);
            } else {
                setImageResource(R.drawable.phone_favorite_m);
            }
        }
        // Checked after the song, so when both are set the album's state wins.
        if (album != null) {
            if (album.isCollected()) {
                setImageResource(R.drawable.phone_favorite_pressed_m);
            } else {
                setImageResource(R.drawable.phone_favorite_m);
            }
        }
    }

    @Override
    public void onClick(View v) {
        toggleFavorite();
    }
}
