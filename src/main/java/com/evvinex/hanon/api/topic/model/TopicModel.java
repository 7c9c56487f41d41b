/*
 * Response body for topic lists: Gson maps the JSON key "topics" onto a WrapperModel of Topic,
 * null when missing.
 */
package com.evvinex.hanon.api.topic.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class TopicModel {

    @SerializedName("topics")
    WrapperModel<Topic> wrapper;

    public WrapperModel<Topic> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<Topic> wrapper) {
        this.wrapper = wrapper;
    }
}
