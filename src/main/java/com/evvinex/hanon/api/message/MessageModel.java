/*
 * Response body for the user message list: Gson reads the JSON key "messages" into a WrapperModel
 * of Message, and the field stays null when that key is absent.
 */
package com.evvinex.hanon.api.message;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.api.message.model.Message;
import com.evvinex.hanon.model.WrapperModel;

public class MessageModel {

    @SerializedName("messages")
    WrapperModel<Message> wrapper;

    public WrapperModel<Message> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<Message> wrapper) {
        this.wrapper = wrapper;
    }
}
