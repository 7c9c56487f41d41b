/*
 * Topic comment as Gson builds it, adding to BaseComment whether the viewer wrote it, has liked
 * it, its like count and an optional replied-to comment.
 */
package com.evvinex.hanon.api.topic.model;

public class Comment extends BaseComment {

    boolean mine;
    boolean faved;
    int favCount;
    /**
     * Typed as BaseComment rather than Comment, so the quoted comment carries none of the mine,
     * faved or favCount fields.
     */
    BaseComment reply;

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public BaseComment getReply() {
        return reply;
    }

    public void setReply(BaseComment reply) {
        this.reply = reply;
    }
}
