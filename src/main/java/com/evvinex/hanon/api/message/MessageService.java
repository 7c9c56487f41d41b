package com.evvinex.hanon.api.message;

import com.evvinex.hanon.api.RestCallback;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface MessageService {

    /**
     * The count argument is sent under the query name "limit", not "count".
     */
    @GET("/msg")
    public void requestUserMessages(@Query("cursor") String cursor, @Query("limit") int count, RestCallback<MessageModel> cb);

    @FormUrlEncoded
    @POST("/msg/delete")
    public void deleteMessageById(@Field("message") String messageId, RestCallback<Object> cb);

    /**
     * OkHttp sends no POST without a body, so the caller hands one in (an empty object).
     */
    @POST("/msg/clear")
    public void clearAllMessage(@Body Object body, RestCallback<Object> cb);
}
