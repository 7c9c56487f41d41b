/*
 * Retrofit declaration of the account endpoints; paths are relative to the endpoint set on the
 * RestClient adapter. Each method takes a callback, so calls run asynchronously, and form methods
 * send their @Field values URL-encoded.
 */
package com.evvinex.hanon.api.account;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.api.account.model.LoginInfo;
import com.evvinex.hanon.api.account.model.RegisterInfo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface AccountService {

    @GET("/register/check/name")
    void checkUsername(@Query("name") String username, Callback<Object> callback);

    @GET("/register/check/mail")
    void checkEmail(@Query("mail") String email, Callback<Object> callback);

    @FormUrlEncoded
    @POST("/register")
    void register(@Body Account account, Callback<RegisterInfo> callback);

    @FormUrlEncoded
    @POST("/login")
    void login(@Field("account") String account, @Field("password") String password, Callback<LoginInfo> callback);

    /**
     * AccountManager.logout calls this and clears the local session in its success callback.
     */
    @FormUrlEncoded
    @POST("/logout")
    void logout(@Field("token") String pushToken, RestCallback<Object> callback);

}
