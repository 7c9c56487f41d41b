/*
 * Carries one url string with a getter and setter.
 */
package com.evvinex.hanon.api.account.model;

public class UploadInfo {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
