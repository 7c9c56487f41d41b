/*
 * Response body for song categories: Gson reads the JSON key "categories" into a WrapperModel of
 * SongCategory, which stays null when absent.
 */
package com.evvinex.hanon.api.song.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class SongCategoryModel {

    @SerializedName("categories")
    WrapperModel<SongCategory> wrapper;

    public WrapperModel<SongCategory> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<SongCategory> wrapper) {
        this.wrapper = wrapper;
    }
}
