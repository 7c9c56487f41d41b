/*
 * Song record with server fields and local fields behind accessors. The seven-argument constructor
 * rebuilds a song from stored columns with exactly one artist. hasArtist is the guard to check
 * before reading getArtists().get(0).
 */
package com.evvinex.hanon.api.song.model;

import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.utils.model.CountModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A score as the server sends it. path, time and collected are local state.
 */
public class Song {

    String id;
    String title;
    String description;
    String uploader;
    String musicXml;
    List<Artist> artists;
    String firstScoreImage;
    String thumb;
    CountModel counts;
    boolean collected;
    /**
     * Public with no accessors, unlike the other fields.
     */
    public int level;
    String path;
    String time;

    public Song() {
    }

    /**
     * Built from a database row, which keeps only the first artist. The song always gets that one
     * artist, with no id or name when the row has none.
     */
    public Song(String id, String title, String description, String uploader, String artistId,
            String artistName, String musicXml) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.uploader = uploader;
        this.musicXml = musicXml;
        Artist artist = new Artist();
        artist.id = artistId;
        artist.name = artistName;
        artists = new ArrayList<>();
        artists.add(artist);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getUploader() {
        return uploader;
    }

    public String getMusicXml() {
        return musicXml;
    }

    public void setMusicXml(String musicXml) {
        this.musicXml = musicXml;
    }

    public boolean hasArtist() {
        // A null list and an empty list both count as having no artist.
        return artists != null && !artists.isEmpty();
    }

    public List<Artist> getArtists() {
        // Returns the live list, not a copy, and it may be null.
        return artists;
    }

    public String getFirstScoreImage() {
        return firstScoreImage;
    }

    public void setFirstScoreImage(String firstScoreImage) {
        this.firstScoreImage = firstScoreImage;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public CountModel getCounts() {
        return counts;
    }
}
