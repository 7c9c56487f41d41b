package com.evvinex.hanon.api.topic.model;

import com.evvinex.hanon.api.account.model.Account;

/**
 * A comment as quoted in a reply: author, text and creation time in epoch milliseconds.
 */
public class BaseComment {

    String id;
    Account author;
    String content;
    long createTime;

    public String getId() {
        return id;
    }

    public Account getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
