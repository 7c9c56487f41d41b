/*
 * Holds the ad settings that Gson parses: whether to show an ad, its link, image, button text,
 * server version and a times value; every field carries @Expose.
 */
package com.evvinex.hanon.api.utils.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdModel {

    /**
     * 显示广告
     */
    @Expose
    @SerializedName("showAd")
    public boolean showAd;

    /**
     * 广告链接请求链接
     */
    @Expose
    @SerializedName("url")
    public String url;

    /**
     * 广告图片
     */
    @Expose
    public String imageUrl;

    /**
     * 按钮显示内容
     */
    @Expose
    public String buttonInfo;

    /**
     * 服务器广告版本控制
     */
    @Expose
    public String version;

    @Expose
    public int times;
}
