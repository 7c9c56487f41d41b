/*
 * Response body for topic comments: Gson reads the comment list from "comments" and the count from
 * the unannotated commentCount field.
 */
package com.evvinex.hanon.api.topic.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class CommentModel {

    @SerializedName("comments")
    WrapperModel<Comment> wrapper;

    /**
     * Kept apart from the list, so it can differ from the number of entries on one page; it is 0
     * when absent.
     */
    int commentCount;

    public WrapperModel<Comment> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<Comment> wrapper) {
        this.wrapper = wrapper;
    }


    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
