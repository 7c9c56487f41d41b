/*
 * Retrofit interface for search: one call fetches hot keywords, and two keyword searches return
 * albums or songs a page at a time, each answering through a RestCallback.
 */
package com.evvinex.hanon.api.search;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.api.search.model.KeywordModel;
import com.evvinex.hanon.api.song.model.SongModel;

import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchService {

    @GET("/search/hotKeywords")
    public void requestHotKeywords(RestCallback<KeywordModel> cb);

    /**
     * Paging here is by page number and limit, unlike the cursor paging that SongService uses.
     */
    @GET("/search/albums")
    public void searchAlbum(@Query("keyword") String keyword,
                            @Query("page") int page,
                            @Query("limit") int limit,
                            RestCallback<AlbumModel> cb);

    /**
     * The Java parameter pageNum is sent as the query key "page", the same key searchAlbum uses.
     */
    @GET("/search/songs")
    public void searchSong(@Query("keyword") String keyword,
                           @Query("page") int pageNum,
                           @Query("limit") int limit,
                           RestCallback<SongModel> cb);

}
