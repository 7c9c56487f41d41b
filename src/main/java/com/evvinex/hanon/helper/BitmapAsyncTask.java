package com.evvinex.hanon.helper;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.evvinex.hanon.api.HttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Fetches the image at params[0] off the main thread. onPostExecute gets the Bitmap, or null when
 * the request or the decoding fails.
 */
public class BitmapAsyncTask extends AsyncTask<String, Void, Object> {

    @Override
    protected Object doInBackground(String... params) {
        try {
            Response response = HttpClient.getHttpClient()
                    .newCall(new Request.Builder().url(params[0]).build()).execute();
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
