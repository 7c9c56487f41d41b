/*
 * Response body for hot search keywords: Gson maps the JSON key "keywords" onto a WrapperModel of
 * HotKeyword, which stays null when missing.
 */
package com.evvinex.hanon.api.search.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class KeywordModel {

    @SerializedName("keywords")
    WrapperModel<HotKeyword> wrapper;

    public WrapperModel<HotKeyword> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<HotKeyword> wrapper) {
        this.wrapper = wrapper;
    }
}
