/*
 * Read-only score image entry; no field carries @SerializedName, so each JSON key must match its
 * field name exactly, as Gson binds by name.
 */
package com.evvinex.hanon.api.song.model;

public class ScoreImage {

    int id;
    String songId;
    int picIndex;
    String fileName;
    String fullPath;

    public int getId() {
        return id;
    }

    public String getSongId() {
        return songId;
    }

    public int getPicIndex() {
        return picIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFullPath() {
        return fullPath;
    }
}
