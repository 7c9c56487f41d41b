/*
 * Response body for the home daily list: Gson maps the JSON key "dailyPush" onto a WrapperModel of
 * DailyItem, which stays null when missing.
 */
package com.evvinex.hanon.api.home.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class DailyModel {

    @SerializedName("dailyPush")
    WrapperModel<DailyItem> wrapper;

    public WrapperModel<DailyItem> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<DailyItem> wrapper) {
        this.wrapper = wrapper;
    }
}
