/*
 * Tag record passed between screens as a Parcelable; its four public strings are written and read
 * in the same fixed order.
 */
package com.evvinex.hanon.api.song.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag of songs; travels as a Parcelable extra.
 */
public class SongTag implements Parcelable {

    public String id;
    public String title;
    public String url;
    public String desc;

    public SongTag() {
    }

    /**
     * Must mirror writeToParcel's order: id, title, url, desc.
     */
    protected SongTag(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds tags through the Parcel constructor and gives typed arrays of the requested size.
     */
    public static final Creator<SongTag> CREATOR = new Creator<SongTag>() {
        @Override
        public SongTag createFromParcel(Parcel in) {
            return new SongTag(in);
        }

        @Override
        public SongTag[] newArray(int size) {
            return new SongTag[size];
        }
    };
}
