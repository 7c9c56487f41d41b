/*
 * Turns an OkHttp callback into two outcomes. A successful HTTP response has its JSON body parsed
 * with Gson as a MetaModel, and only the meta code goes to onApiSuccess. A transport error or a
 * non-success status goes to onApiFailure.
 */
package com.evvinex.hanon.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinex.hanon.model.MetaModel;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class ApiCallback implements Callback {

    @Override
    public void onFailure(Request request, IOException e) {
        onApiFailure();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            String json = response.body().string();
            Type type = new TypeToken<MetaModel<Object>>() {
            }.getType();
            MetaModel<Object> model = new Gson().fromJson(json, type);
            onApiSuccess(model.getMeta().getCode());
        } else {
            // The unread body is closed so its connection is released.
            response.body().close();
            onApiFailure();
        }
    }

    public abstract void onApiSuccess(int code);

    public abstract void onApiFailure();
}
