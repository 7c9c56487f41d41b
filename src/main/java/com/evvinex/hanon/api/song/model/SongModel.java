/*
 * Response body for song lists: Gson maps the JSON key "songs" onto a WrapperModel of Song, null
 * when missing.
 */
package com.evvinex.hanon.api.song.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class SongModel {

    @SerializedName("songs")
    WrapperModel<Song> wrapper;

    public WrapperModel<Song> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<Song> wrapper) {
        this.wrapper = wrapper;
    }
}
