/*
 * Retrofit endpoints for a user's collections: collect and undo, uploads of id lists, and fetches
 * of the full collection. Methods that return a value block the caller, so CollectManager runs
 * them on background threads, while the uploads report through SimpleRestCallback.
 */
package com.evvinex.hanon.api.collect;

import com.evvinex.hanon.api.SimpleRestCallback;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.model.MetaModel;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface CollectService {

    @FormUrlEncoded
    @POST("/collect")
    Object collect(@Field("id") String id, @Field("type") String type);

    @FormUrlEncoded
    @POST("/collect/undo")
    Object uncollect(@Field("id") String id, @Field("type") String type);

    /**
     * The id list is sent as repeated "ids" form fields; the type query matches CollectType's
     * album and song values.
     */
    @FormUrlEncoded
    @POST("/collect/upload?type=1")
    void uploadUserAlbumCollections(@Field("ids") List<String> ids, SimpleRestCallback callback);

    @FormUrlEncoded
    @POST("/collect/upload?type=2")
    void uploadUserSongCollections(@Field("ids") List<String> ids, SimpleRestCallback callback);

    // type: 1 album, 2 song, 3 artist
    // count: limit
    @GET("/collect/me?type=2&count=10000")
    MetaModel<SongModel> requestUserSongCollections();

    @GET("/collect/me?type=1&count=10000")
    MetaModel<AlbumModel> requestUserAlbumCollections();

}
