/*
 * Collects page context in static fields and reports it, along with the current song, to the
 * user-track endpoint. Setters fill a shared map with page, category, atom type, album, song and
 * action, and setAction also derives the type string. reportTrack posts these on an AsyncTask when
 * the network is up. When the task finishes it clears only the action, so the rest of the context
 * stays for later reports until clearParams runs.
 */
package com.evvinex.hanon.tracking;

import android.content.Context;
import android.os.AsyncTask;

import com.evvinex.hanon.api.Api;
import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.HttpClient;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.helper.SongHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TrackReporter {

    /**
     * Keys are page, categoryId, atomType, albumId, songId and action; a null value counts as
     * unset.
     */
    private static Map<String, Integer> params = new HashMap<>();

    /**
     * Only setAction changes it; clearing the action or the map keeps the last type.
     */
    private static String actionType = "";

    private static void updateActionType(int actionCode) {
        // For example -8 gives "1", -6 gives "4", and an unlisted code such as 5 gives "3".
        switch (actionCode) {
            case Constants.ACTION_NEG_7:
                actionType = Constants.VALUE_0;
                break;
            case Constants.ACTION_NEG_8:
                actionType = Constants.VALUE_1;
                break;
            case Constants.ACTION_NEG_9:
                actionType = Constants.VALUE_2;
                break;
            case Constants.ACTION_NEG_6:
                actionType = Constants.VALUE_4;
                break;
            default:
                actionType = Constants.VALUE_3;
                break;
        }
    }

    public static void setPageInfo(int page, int categoryId, int atomType, int action) {
        setPageInfo(page, categoryId, atomType);
        setAction(action);
    }

    public static void setPageInfo(int page, int categoryId, int atomType) {
        params.put("page", page);
        params.put("categoryId", categoryId);
        params.put("atomType", atomType);
    }

    public static void setAlbumId(int albumId) {
        params.put("albumId", albumId);
    }

    public static void setSongId(int songId) {
        params.put("songId", songId);
    }

    public static void setAction(int action) {
        params.put("action", action);
        updateActionType(action);
    }

    /**
     * Joins the values with "*", adding album and song ids only when present: page 1, category 5,
     * atom type 2, song 42 and action -7 give "1*5*2*42*-7". A missing page, category, atom type
     * or action prints as "null".
     */
    private static String buildFromParam() {
        StringBuffer from = new StringBuffer();
        Integer albumId = params.get("albumId");
        Integer songId = params.get("songId");
        from.append(params.get("page"))
                .append("*")
                .append(params.get("categoryId"))
                .append("*")
                .append(params.get("atomType"))
                .append("*");
        if (albumId != null) {
            from.append(albumId).append("*");
        }
        if (songId != null) {
            from.append(songId).append("*");
        }
        from.append(params.get("action"));

        return from.toString();
    }

    public static void reportTrack(Context context) {
        // Without a network nothing is sent or queued, and the action stays set.
        if (AppUtils.isNetworkAvailable(context)) {
            new ReportTask().execute();
        }
    }

    static class ReportTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return sendTrackRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            clearAction(result);
        }

        /**
         * This local map holds the form fields and hides the static params; buildFromParam still
         * reads the static map.
         */
        protected String sendTrackRequest(Void... voids) {
            Map<String, String> params = new HashMap<>();
            try {
                // Uses SongHelper's current song id, or 0 when there is none. This is separate
                // from any songId set through setSongId, which appears only inside the from value.
                Song tmpSong = SongHelper.getSong();
                Object songId;
                if (tmpSong != null) {
                    songId = tmpSong.getId();
                } else {
                    songId = 0;
                }
                params.put(Constants.KEY_SONG_ID, String.valueOf(songId));
                params.put(Constants.KEY_DEVICE_ID, String.valueOf(Api.id));
                params.put(Constants.KEY_SOURCE, Constants.VALUE_0);
                params.put(Constants.KEY_TYPE, actionType);
                params.put(Constants.KEY_FROM, buildFromParam());

                String urlEncoded = ApiUtils.makeUrlEncoded(params);

                RequestBody body = RequestBody.create(HttpClient.X_WWW_FORM_URLENCODED, urlEncoded);
                Request req = HttpClient.buildRequestWithHeader(new Request.Builder()
                        .url(ApiUtils.getUserTrackUrl())
                        .post(body));
                // The call runs synchronously on the task's background thread and the response
                // body is closed unread; the method always returns null.
                HttpClient.getHttpClient()
                        .newCall(req)
                        .execute()
                        .body()
                        .close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread after sending. Storing null instead of removing the key makes
         * the next from value end in "null" until setAction is called again.
         */
        protected void clearAction(String result) {
            super.onPostExecute(result);
            params.put("action", null);
        }
    }


    /**
     * Removes all stored context including the action, but actionType keeps its last value.
     */
    public static void clearParams() {
        params.clear();
    }
}
