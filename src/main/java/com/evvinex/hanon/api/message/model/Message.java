/*
 * Read-only record of a notice. It holds its type, the comment and quoted-comment texts, the
 * sending user, the creation time, and the ids of the comment and topic it concerns.
 */
package com.evvinex.hanon.api.message.model;

import com.evvinex.hanon.api.account.model.Account;

/**
 * A notice about a comment: type 1 is a like, otherwise a reply.
 */
public class Message {

    String id;
    int type;
    String comment;
    String repliedComment;
    Account fromUser;
    long createTime;
    String commentId;
    String topicId;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getRepliedComment() {
        return repliedComment;
    }

    public Account getFromUser() {
        return fromUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getTopicId() {
        return topicId;
    }
}
