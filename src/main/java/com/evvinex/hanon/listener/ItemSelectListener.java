/*
 * Callback for a chosen album or song, each passed along with a Bundle of extra arguments.
 */
package com.evvinex.hanon.listener;

import android.os.Bundle;

import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;

public interface ItemSelectListener {
    void onAlbumSelected(Album album, Bundle bundle);

    void onSongSelected(Song song, Bundle bundle);
}
