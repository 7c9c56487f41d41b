/*
 * Carries one parsed play count for the tag and artist count requests.
 */
package com.evvinex.hanon.api.utils.model;

public class CountModel {

    public int playCount;

    public int getPlayCount() {
        return playCount;
    }
}
