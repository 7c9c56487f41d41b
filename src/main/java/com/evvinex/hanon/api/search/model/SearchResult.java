/*
 * Read-only search result that Gson fills by matching JSON keys to field names, since no field is
 * annotated.
 */
package com.evvinex.hanon.api.search.model;

import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;

import java.util.List;

public class SearchResult {

    List<Album> albums;
    List<Song> songs;

    /**
     * Both totals are primitive ints, so an absent key reads as 0, while absent lists stay null.
     */
    int totalSongs;
    int totalAlbums;

    public int getTotalSongs() {
        return totalSongs;
    }

    public int getTotalAlbums() {
        return totalAlbums;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
