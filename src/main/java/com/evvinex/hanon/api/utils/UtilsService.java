/*
 * Declares the Retrofit 1 endpoints for ads, play statistics, play counts, user configuration,
 * feedback, push tokens and uuid lookup. The void methods take a callback as their last argument
 * and deliver the response through it. postPushToken, getAlbumUuid and getSongUuid instead return
 * the result directly, so they block the calling thread until the response arrives.
 */
package com.evvinex.hanon.api.utils;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.SimpleRestCallback;
import com.evvinex.hanon.api.utils.model.AdModel;
import com.evvinex.hanon.api.utils.model.CountModel;
import com.evvinex.hanon.model.MetaModel;

import java.util.List;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface UtilsService {

    @GET("/ad")
    public void requestAdInfo(RestCallback<AdModel> callback);

    @GET("/song/playStat")
    public void requestSongPlayStat(@Query("song") String song, RestCallback<Object> callback);

    @GET("/tag/songs/playCount")
    public void requestTagPlayCount(@Query("tag") String tag, RestCallback<CountModel> callback);

    @GET("/artist/songs/playCount")
    public void requestArtistPlayCount(@Query("artist") String artist, RestCallback<CountModel> callback);

    @GET("/config")
    public void requestUserConfiguration(RestCallback<Object> callback);

    /**
     * The boolean is form-encoded as true or false under the pushMessage field.
     */
    @FormUrlEncoded
    @POST("/config/boolean")
    public void saveConfiguration(@Field("pushMessage") boolean pushMessage, RestCallback<Object> callback);

    /**
     * Feedback text and email are sent as URL query parameters of a GET, not as a form body.
     */
    @GET("/feedback")
    public void feedback(@Query("feedback") String feedback, @Query("email") String email, SimpleRestCallback restCallback);

    @FormUrlEncoded
    @POST("/push/jpush")
    public Object postPushToken(@Field("token") String token);

    /**
     * Both uuid calls post the same ids field and differ only in the type fixed in the path query:
     * 1 for the album call, 2 for the song call.
     */
    @FormUrlEncoded
    @POST("/utils/getUuid?type=1")
    public MetaModel<Map<String, String>> getAlbumUuid(@Field("ids") List<String> ids);

    @FormUrlEncoded
    @POST("/utils/getUuid?type=2")
    public MetaModel<Map<String, String>> getSongUuid(@Field("ids") List<String> ids);
}
