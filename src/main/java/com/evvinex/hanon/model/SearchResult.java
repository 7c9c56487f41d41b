/*
 * Read-only search outcome with album and song lists plus separate totals, which are stored fields
 * and need not match the list sizes.
 */
package com.evvinex.hanon.model;

import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;

import java.util.List;

public class SearchResult {
	List<Album> albums;
	List<Song> songs;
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
