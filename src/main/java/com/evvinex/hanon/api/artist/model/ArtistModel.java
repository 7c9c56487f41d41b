/*
 * Gson target that maps the "artists" JSON key onto a WrapperModel of Artist, which ArtistService
 * list calls deliver.
 */
package com.evvinex.hanon.api.artist.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class ArtistModel {

    @SerializedName("artists")
    WrapperModel<Artist> wrapper;

    public WrapperModel<Artist> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<Artist> wrapper) {
        this.wrapper = wrapper;
    }

}
