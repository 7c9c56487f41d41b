/*
 * Retrofit interface for topics: it lists hot topics and their songs, reads and posts comments,
 * and likes or unlikes topics and comments. Results come back through RestCallback, either as a
 * model of topics, songs or comments or as a LikeInfo holding the new like count.
 */
package com.evvinex.hanon.api.topic;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.topic.model.CommentModel;
import com.evvinex.hanon.api.topic.model.LikeInfo;
import com.evvinex.hanon.api.topic.model.TopicModel;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * talk service interface
 */
public interface TopicService {

    /**
     * Pages hot topics with a cursor string and a count; HomeService asks the same path with a
     * fixed count of 1 and no cursor.
     */
    @GET("/topic/byHot")
    public void requestTopicsByHot(
            @Query("cursor") String cursor,
            @Query("count") int count,
            RestCallback<TopicModel> cb
    );

    /**
     * Marked deprecated; unlike the other calls it takes no RestCallback parameter.
     */
    @Deprecated
    @GET("/topic/next")
    public void requestNextTopic(@Query("cursor") String cursor);

    @GET("/topic/songs")
    public void requestTopicSongs(
            @Query("topic") String topicId,
            RestCallback<SongModel> cb
    );

    /**
     * The form fields "topic" and "content" carry the topic id and the comment text.
     */
    @FormUrlEncoded
    @POST("/comment/topic")
    public void postComment(
            @Field("topic") String topicId,
            @Field("content") String content,
            RestCallback<CommentModel> cb
    );

    /**
     * The GET side of the same path that postComment posts to, paged by cursor and count for one
     * topic.
     */
    @GET("/comment/topic")
    public void requestTopicComments(
            @Query("cursor") String cursor,
            @Query("count") int count,
            @Query("topic") String topicId,
            RestCallback<CommentModel> cb
    );

    /**
     * Liking and unliking a topic both answer with a LikeInfo, so the caller can show the updated
     * count.
     */
    @FormUrlEncoded
    @POST("/fav/topic")
    public void likeTopic(
            @Field("topic") String topicId,
            RestCallback<LikeInfo> cb
    );

    @FormUrlEncoded
    @POST("/fav/comment")
    public void likeComment(
            @Field("comment") String commentId,
            RestCallback<LikeInfo> cb
    );

    @FormUrlEncoded
    @POST("/unfav/topic")
    public void dislikeTopic(
            @Field("topic") String topicId,
            RestCallback<LikeInfo> cb
    );


    /**
     * Posts to the same path as postComment; the extra "reply" field holds the id of the comment
     * being answered.
     */
    @FormUrlEncoded
    @POST("/comment/topic")
    public void replyComment(
            @Field("topic") String topicId,
            @Field("content") String content,
            @Field("reply") String commentId,
            RestCallback<CommentModel> cb
    );


}
