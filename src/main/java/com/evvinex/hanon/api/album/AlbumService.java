/*
 * Declares three Retrofit GET endpoints for album data. Each call is asynchronous and hands its
 * parsed model to the RestCallback argument instead of returning it.
 */
package com.evvinex.hanon.api.album;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.album.model.AlbumCategoryModel;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.api.song.model.SongModel;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AlbumService {

    @GET("/album/albumCategorys")
    void requestCategories(RestCallback<AlbumCategoryModel> callback);

    /**
     * Cursor and limit are fixed in the path, so one call asks for up to 1000 songs starting at
     * cursor 0.
     */
    @GET("/album/songs?cursor=0&limit=1000")
    void requestSongsOfAlbum(@Query("album") String id, RestCallback<SongModel> callback);

    @GET("/album/ac-{categoryId}")
    void requestAlbums(@Path("categoryId") int categId, RestCallback<AlbumModel> callback);

}
