package com.evvinex.hanon.api.home;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.home.model.ClassicModel;
import com.evvinex.hanon.api.home.model.DailyModel;
import com.evvinex.hanon.api.home.model.SlideModel;
import com.evvinex.hanon.api.topic.model.TopicModel;

import retrofit.http.GET;

/**
 * Retrofit interface whose void methods run asynchronously and report through their RestCallback.
 * Page sizes are fixed in the paths, so callers cannot change them.
 */
public interface HomeService {

    /**
     * Request home-slide
     *
     * @param cb RestCallback;
     */
    @GET("/home/slide/v2?count=4")
    public void requestHomeSlide(RestCallback<SlideModel> cb);

    /**
     * Request home-daily model
     *
     * @param cb RestCallback;
     */
    @GET("/home/daily?count=8")
    public void requestHomeDaily(RestCallback<DailyModel> cb);

    /**
     * Request home-classic model
     *
     * @param cb RestCallback;
     */
    @GET("/home/top")
    public void requestHomeClassic(RestCallback<ClassicModel> cb);

    /**
     * Request home-topic list
     *
     * @param cb RestCallback;
     */
    @GET("/topic/byHot?count=1")
    public void requestHomeTopic(RestCallback<TopicModel> cb);
}
