/*
 * Wraps one shared OkHttp client for the app's plain HTTP calls: a blocking GET that returns the
 * body text, and asynchronous PNG uploads of a file, byte array or bitmap. GET requests carry the
 * session headers from Api through buildRequestWithHeader, while the upload builders post without
 * those headers.
 */
package com.evvinex.hanon.api;

import android.graphics.Bitmap;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    private static OkHttpClient okHttpClient;

    /**
     * requestDataSync returns this whenever no body was read, so callers get an empty JSON object
     * instead of null.
     */
    public static final String REQUEST_FAIL = "{}";
    public static final MediaType X_WWW_FORM_URLENCODED = MediaType.parse("application/x-www-form-urlencoded");
    public static final MediaType MEDIA_TYPE_IMAGE_PNG
            = MediaType.parse("image/png");

    /**
     * Creates the client on first use with 5-second connect and read timeouts, then returns that
     * same instance on every later call.
     */
    public static OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
            okHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
            okHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
        }
        return okHttpClient;
    }

    /**
     * Sets the id, token, softVersion, deviceCode and hd headers from the current Api fields;
     * header replaces any earlier value with the same name.
     */
    public static Request buildRequestWithHeader(Request.Builder rb) {
        rb = rb.header(Api.ID, Api.id + "")
                .header(Api.TOKEN, Api.token)
                .header(Api.SOFT_VERSION, Api.softVersion)
                .header(Api.DEVICE_CODE, Api.androidId)
                .header("hd", Api.hd);
        return rb.build();
    }

    /**
     * Runs on the calling thread and blocks until it finishes. An IOException is printed, and a
     * non-success status closes the body; both leave REQUEST_FAIL as the result.
     */
    public static String requestDataSync(String url) {
        String json = REQUEST_FAIL;
        Request.Builder rb = new Request.Builder().url(url).get();
        Request request = buildRequestWithHeader(rb);
        try {
            Response response = getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                json = response.body().string();
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void uploadFile(String url, File file, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_IMAGE_PNG, file))
                .build();
        getHttpClient().newCall(request).enqueue(callback);
    }

    public static void uploadBytes(String url, byte[] bytes, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_IMAGE_PNG, bytes))
                .build();
        getHttpClient().newCall(request).enqueue(callback);
    }

    public static void uploadBitmap(String url, Bitmap bitmap, Callback callback) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect, and the whole encoded
        // image is held in memory before the upload.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        uploadBytes(url, baos.toByteArray(), callback);
    }
}
