package com.evvinex.hanon.api.home.model;

import com.evvinex.hanon.api.song.model.Song;

/**
 * A home slide: either an ad opening adUrl or a song.
 */
public class SlideItem {

    String pic;
    boolean ad;
    String adUrl;
    Song song;

    public String getPic() {
        return pic;
    }

    public boolean isAd() {
        return ad;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public Song getSong() {
        return song;
    }
}
