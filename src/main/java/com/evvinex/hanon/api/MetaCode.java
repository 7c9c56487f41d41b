/*
 * Names the result codes that the server puts in a response's meta block; RestCallback checks
 * Success and Unauthorized against them by numeric code.
 */
package com.evvinex.hanon.api;

public enum MetaCode {
    Success(1),
    Fail(-1),
    Unauthorized(401),
    Forbidden(403),
    ServerFailed(500),
    LoginFailed(40000),
    //User not registered
    Unregister(40001),
    MailRegistered(40002),
    NameRegistered(40003),
    UserBlocked(40005),
    TopicDelete(40006),
    ImageUploadErr(40007);

    int code;

    MetaCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
