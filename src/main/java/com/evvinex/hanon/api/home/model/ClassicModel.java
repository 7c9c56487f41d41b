/*
 * Response body for the home classic list: Gson reads the JSON key "top" into a WrapperModel of
 * Song, left null if that key is absent.
 */
package com.evvinex.hanon.api.home.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.model.WrapperModel;

public class ClassicModel {

    @SerializedName("top")
    WrapperModel<Song> wrapper;

    public WrapperModel<Song> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<Song> wrapper) {
        this.wrapper = wrapper;
    }
}
