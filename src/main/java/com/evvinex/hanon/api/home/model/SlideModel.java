/*
 * Response body for the home slides: Gson maps the JSON key "slides" onto a WrapperModel of
 * SlideItem, which stays null when missing.
 */
package com.evvinex.hanon.api.home.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class SlideModel {

    @SerializedName("slides")
    WrapperModel<SlideItem> wrapper;

    public WrapperModel<SlideItem> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<SlideItem> wrapper) {
        this.wrapper = wrapper;
    }
}
