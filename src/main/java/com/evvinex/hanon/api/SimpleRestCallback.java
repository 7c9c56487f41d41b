/*
 * Adapts a Retrofit callback to SimpleCallback: any response goes to onSuccess and any
 * RetrofitError goes to onFailure, discarding both the body and the error.
 */
package com.evvinex.hanon.api;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class SimpleRestCallback implements SimpleCallback, Callback<Object>
{

    @Override
    public void success(Object o, Response response)
    {
        onSuccess();
    }

    @Override
    public void failure(RetrofitError error)
    {
        onFailure();
    }

}
