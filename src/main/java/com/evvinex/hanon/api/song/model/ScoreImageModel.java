/*
 * Response body for a song's score images: Gson maps the JSON key "songImages" onto a WrapperModel
 * of ScoreImage, which stays null when missing.
 */
package com.evvinex.hanon.api.song.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class ScoreImageModel {

    @SerializedName("songImages")
    WrapperModel<ScoreImage> wrapper;

    public WrapperModel<ScoreImage> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<ScoreImage> wrapper) {
        this.wrapper = wrapper;
    }
}
