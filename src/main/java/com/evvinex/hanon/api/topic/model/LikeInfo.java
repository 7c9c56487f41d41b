/*
 * Response body for like and unlike calls, holding only the resulting like count.
 */
package com.evvinex.hanon.api.topic.model;

public class LikeInfo {

    int favCount;

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }
}
