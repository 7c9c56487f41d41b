/*
 * Daily recommendation record with a title, a picture and a song that may be null, all read-only.
 */
package com.evvinex.hanon.api.home.model;

import com.evvinex.hanon.api.song.model.Song;

public class DailyItem {

    String title;
    String pic;
    Song song;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public Song getSong() {
        return song;
    }
}
