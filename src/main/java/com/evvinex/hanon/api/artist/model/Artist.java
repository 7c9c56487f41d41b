/*
 * Artist record that travels between screens as a Parcelable. writeToParcel and the Parcel
 * constructor handle the four strings in one fixed order, and CREATOR rebuilds instances from a
 * parcel.
 */
package com.evvinex.hanon.api.artist.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A musician; travels as a Parcelable extra under "artist".
 */
public class Artist implements Parcelable {

    public String id;
    public String name;
    public String pic;
    public String desc;

    public Artist() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (id, name, pic, desc); changing one order
     * without the other shifts every field.
     */
    protected Artist(Parcel in) {
        id = in.readString();
        name = in.readString();
        pic = in.readString();
        desc = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this for unmarshalling; newArray gives a typed array of the requested size.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
