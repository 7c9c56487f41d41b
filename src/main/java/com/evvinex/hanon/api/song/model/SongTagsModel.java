/*
 * Response body for song tags: Gson maps the JSON key "tags" onto a WrapperModel of SongTag, which
 * stays null when missing.
 */
package com.evvinex.hanon.api.song.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class SongTagsModel {

    @SerializedName("tags")
    WrapperModel<SongTag> wrapper;

    public WrapperModel<SongTag> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<SongTag> wrapper) {
        this.wrapper = wrapper;
    }
}
