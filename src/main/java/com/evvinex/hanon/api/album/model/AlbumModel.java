/*
 * Gson target that maps the "albums" JSON key onto a WrapperModel of Album; CollectManager reads
 * its wrapper list.
 */
package com.evvinex.hanon.api.album.model;

import com.google.gson.annotations.SerializedName;
import com.evvinex.hanon.model.WrapperModel;

public class AlbumModel {

    @SerializedName("albums")
    WrapperModel<Album> wrapper;

    public WrapperModel<Album> getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperModel<Album> wrapper) {
        this.wrapper = wrapper;
    }

}
