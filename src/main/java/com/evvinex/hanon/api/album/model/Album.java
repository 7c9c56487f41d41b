/*
 * Plain album record holding ids, display texts, the collected flag and a song list, with
 * accessors.
 */
package com.evvinex.hanon.api.album.model;

import com.evvinex.hanon.api.song.model.Song;

import java.util.List;

/**
 * An album of songs. collected is per user; songs is filled locally.
 */
public class Album {

    String id;
    String title;
    String thumb;
    String description;
    String firstScoreImage;
    /**
     * False unless set.
     */
    boolean collected;
    List<Song> songs;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Has no setter among these members.
     */
    public String getFirstScoreImage() {
        return firstScoreImage;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
    }
}
