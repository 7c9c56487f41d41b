/*
 * Retrofit interface for song data: songs listed by category or tag with cursor paging, score
 * images for one song, and the tag and category lists.
 */
package com.evvinex.hanon.api.song;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.song.model.ScoreImageModel;
import com.evvinex.hanon.api.song.model.SongCategoryModel;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.song.model.SongTagsModel;

import retrofit.http.GET;
import retrofit.http.Query;

public interface SongService {

    /**
     * The cursor string and the limit are passed through as query parameters, and the result
     * arrives in a SongModel via the callback.
     */
    @GET("/song/byCategory")
    public void requestSongs(
            @Query("category") String category,
            @Query("cursor") String cursor,
            @Query("limit") int limit,
            RestCallback<SongModel> cb
    );

    /**
     * Takes a song id as the "song" query parameter and returns its score images wrapped in a
     * ScoreImageModel.
     */
    @GET("/song/scores")
    public void requestSongScores(
            @Query("song") String songId,
            RestCallback<ScoreImageModel> cb
    );

    @GET("/song/byTag")
    public void requestSongByTag(
            @Query("tag") String tag,
            @Query("cursor") String cursor,
            @Query("limit") int limit,
            RestCallback<SongModel> cb
    );

    @GET("/song/tags")
    public void requestSongTags(
            RestCallback<SongTagsModel> cb
    );

    @GET("/song/categories")
    public void requestCategories(
            RestCallback<SongCategoryModel> cb
    );
}
