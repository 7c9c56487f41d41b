/*
 * Reports a share event to the server on a new thread for each call. It posts the share's type, id
 * and channel as a URL-encoded form. The response is discarded and failures are only printed, so
 * callers get no result.
 */
package com.evvinex.hanon.tracking;

import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.HttpClient;
import com.evvinex.hanon.helper.ShareUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ShareTracker {

    public static void sendShareTrack(final ShareUtils.ShareParams shareParams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // Numbers become strings by concatenation; from is sent empty and the channel
                    // goes under the key params.
                    params.put("type", shareParams.getType() + "");
                    params.put("id", shareParams.getId() + "");
                    params.put("from", "");
                    params.put("params", shareParams.getChannel());
                    RequestBody body = RequestBody.create(HttpClient.X_WWW_FORM_URLENCODED, ApiUtils.makeUrlEncoded(params));
                    Request req = HttpClient.buildRequestWithHeader(new Request.Builder()
                            .url(ApiUtils.getShareTrackUrl())
                            .post(body));
                    // execute blocks this worker thread; closing the body releases the connection.
                    HttpClient.getHttpClient()
                            .newCall(req)
                            .execute()
                            .body()
                            .close();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
