/*
 * Gson target that maps the "albumCategories" JSON key onto a WrapperModel of AlbumCategory items,
 * exposed through a getter and setter.
 */
package com.evvinex.hanon.api.album.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class AlbumCategoryModel {

    @SerializedName("albumCategories")
    WrapperModel<AlbumCategory> wrapper;

    public WrapperModel<AlbumCategory> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<AlbumCategory> wrapper) {
        this.wrapper = wrapper;
    }

}
