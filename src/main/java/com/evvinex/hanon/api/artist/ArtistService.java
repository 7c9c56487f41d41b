/*
 * Declares three asynchronous Retrofit GET endpoints for artists: two list artists filtered by an
 * integer type query, and one pages an artist's songs.
 */
package com.evvinex.hanon.api.artist;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.artist.model.ArtistModel;
import com.evvinex.hanon.api.song.model.SongModel;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ArtistService {

    @GET("/artist/byHot")
    void requestArtistsByHot(@Query("type") int type, RestCallback<ArtistModel> callback);

    @GET("/artist/byType")
    void requestArtistsByType(@Query("type") int type, RestCallback<ArtistModel> callback);

    /**
     * Paging is driven by a cursor sent as a string plus a numeric limit.
     */
    @GET("/artist/songs")
    void requestArtistSongs(@Query("artist") String artistId,
                            @Query("cursor") String cursor,
                            @Query("limit") int limit,
                            RestCallback<SongModel> callback);

}
