/*
 * Holds the current album and topic in static fields so screens can share them without intent
 * extras. Each value stays until it is replaced and is null before the first set.
 */
package com.evvinex.hanon.model;

import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.topic.model.Topic;

/**
 * 手机端bundle缓存
 */
public class PhoneBundle {
    /** 当前主题 */
    private static Topic sHomeTopic;
    /** 当前专辑 */
    private static Album sAlbum;

    public static Album getAlbum() {
        return sAlbum;
    }

    public static void setAlbum(Album album) {
        sAlbum = album;
    }


    public static Topic getTopic() {
        return sHomeTopic;
    }

    public static void setTopic(Topic topic) {
        sHomeTopic = topic;
    }
}
