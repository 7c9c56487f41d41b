/*
 * Category record with a numeric id and a title, both read-only.
 */
package com.evvinex.hanon.api.album.model;

public class AlbumCategory {

    int id;
    String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
