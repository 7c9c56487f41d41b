/*
 * Topic record read through getters. Only the favourite count and the favourite flag have setters,
 * so the two can be changed locally after a favourite toggle.
 */
package com.evvinex.hanon.api.topic.model;

import com.evvinex.hanon.api.album.model.Album;

/**
 * A featured topic: a text, a picture and the album it presents. faved is per user.
 */
public class Topic {

    String id;
    String title;
    String desc;
    String pic;
    String owner;
    String serialNum;
    Album album;
    int commentCount;
    int favCount;
    boolean faved;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getOwner() {
        return owner;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public Album getAlbum() {
        return album;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFavCount() {
        return favCount;
    }

    /**
     * Stores any int as given, including a negative one; nothing keeps it in step with faved.
     */
    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }
}
