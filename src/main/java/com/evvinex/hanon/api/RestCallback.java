/*
 * Turns a Retrofit callback for MetaModel responses into onSuccess and onFailure, so each call
 * ends in exactly one of the two. Data reaches onSuccess only when the model, its meta and its
 * data are all present and the code equals MetaCode.Success.
 */
package com.evvinex.hanon.api;

import android.os.Handler;
import android.widget.Toast;

import com.evvinex.hanon.App;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.UnauthorizedException;
import com.evvinex.hanon.model.MetaModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RestCallback<T> implements Callback<MetaModel<T>> {
    @Override
    public void success(MetaModel<T> tMetaModel, Response response) {
        if (tMetaModel == null) {
            onFailure();
        } else {
            MetaModel.Meta meta = tMetaModel.getMeta();
            if (meta == null) {
                onFailure();
            } else {
                if (meta.getCode() == MetaCode.Success.getCode()) {
                    T data = tMetaModel.getData();
                    if (data == null) {
                        onFailure();
                    } else {
                        onSuccess(data);
                    }
                } else if (meta.getCode() == MetaCode.Unauthorized.getCode()) {
                    UnauthorizedException unauthorizedException = new UnauthorizedException("The ticket is invalid.");
                    unauthorizedException.printStackTrace();

                    // Logout locally
                    AccountManager.logoutLocally();

                    // Posting to a Handler on the main looper puts the toast on the UI thread,
                    // whatever thread runs this callback.
                    new Handler(App.appContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.appContext, R.string.unauthorized, Toast.LENGTH_SHORT).show();
                        }
                    });
                    onFailure();
                } else {
                    onFailure();
                }
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Retrofit reports network, HTTP and conversion errors here; they are logged and then take
        // the same onFailure path.
        error.printStackTrace();
        onFailure();
    }

    public abstract void onFailure();

    public abstract void onSuccess(T data);
}
