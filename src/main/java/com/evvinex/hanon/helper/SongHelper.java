/*
 * Keeps the song chosen for play in static fields and drives playback. playSong reports a play to
 * the server, then opens the score screen at once if the song already has a local path, or first
 * fetches the file at its getMusicXml URL through DownloadTask. init must run with an Activity
 * beforehand, since it sets the context, progress dialog and downloading text that the task and
 * openScore read. The task stores the file under the app files directory in a "staff" folder named
 * by song id, and on success saves that path on the song before opening CocosActivity.
 */
package com.evvinex.hanon.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvinex.hanon.CocosActivity;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SongHelper {
    /**
     * Set by init or setContext; whether it is an Activity changes how openScore starts the score
     * screen.
     */
    private static Context appContext;
    private static Fragment fragment;
    private static LoadingDialog progressDialog;
    private static String downloadingText;
    private static Song currentSong;

    public static void init(final Activity activity) {
        downloadingText = activity.getResources().getString(R.string.downloading);
        progressDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        setContext(activity);
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Clears any earlier fragment, so setFragment has to be called after setSong for the result to
     * go to a fragment.
     */
    public static void setSong(Song song) {
        currentSong = song;
        fragment = null;
    }

    public static Song getSong() {
        return currentSong;
    }

    public static void setFragment(Fragment fragment) {
        SongHelper.fragment = fragment;
    }


    /**
     * The launcher decides where the result arrives: the fragment if one is set, otherwise the
     * activity context. A non-activity context needs FLAG_ACTIVITY_NEW_TASK and gets no result.
     * currentSong must not be null here.
     */
    public static void openScore() {
        Intent intent = new Intent(appContext, CocosActivity.class);
        intent.putExtra("favorite", currentSong.isCollected());

        if (fragment != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            fragment.startActivityForResult(intent, 0);
        } else if (appContext instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Activity activity = (Activity) appContext;
            activity.startActivityForResult(intent, 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }

    }

    public static void playSong() {
        // A null song does nothing, and isFastDoubleClick stops repeated taps from starting
        // several plays or downloads.
        if (currentSong != null && !AppUtils.isFastDoubleClick()) {
            // The play-count request ignores its outcome, so a failed report never blocks opening
            // the score.
            RestClient.getClient().getUtilsService().requestSongPlayStat(currentSong.getId(), new RestCallback<Object>() {

                @Override
                public void onSuccess(Object o) {}

                @Override
                public void onFailure() {}
            });
            // A non-empty path means a local file is known; otherwise the download runs, and
            // onDownloaded sets the path before opening the score.
            if (!TextUtils.isEmpty(currentSong.getPath())) {
                openScore();
            } else {
                new DownloadTask().execute();
                PushState.clearOpened();
            }
        }
    }

    public static void restart() {
        // With the dialog set to null, the repeated download shows no progress, since every use of
        // the dialog checks for null first.
        progressDialog = null;
        playSong();
    }

    public static class DownloadTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            return downloadSong(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloaded(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressDialog != null) {
                // downloadingText is a format string that receives the percentage, from 0 to 100.
                progressDialog.setMessage(String.format(downloadingText, values[0]));
            }
        }

        protected void onDownloaded(String result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // An empty result is how downloadSong signals failure; the message shown depends on
            // whether the network is available.
            if ("".equals(result)) {
                if(!AppUtils.isNetworkAvailable(appContext)){
                    AppUtils.showNetworkError(appContext);
                } else {
                    Log.w("SongHelper", "onPostExecute failure: song id:" + currentSong.getId());
                    Toast.makeText(appContext, R.string.download_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d("SongHelper", "onPostExecute path:" + result + " song id:" + currentSong.getId());
                currentSong.setPath(result);

                openScore();
            }
        }

        protected String downloadSong(Void... params) {
            String output = "";
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                File songFile = getSongFile(currentSong.getId());
                // output holds the path from the start so that success returns it; each failure
                // branch resets it to empty.
                output = songFile.getAbsolutePath();
                // A file already on disk is reused as it is, with only its size logged.
                if (songFile.exists()) {
                    Log.w("SongHelper", "isSongDownloaded  size:" + songFile.length());
                } else {
                    URL url = new URL(currentSong.getMusicXml());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(8000);
                    connection.setDoInput(true);
                    connection.connect();

                    // A non-200 response leaves no file behind, because the output stream is
                    // opened only on HTTP 200.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.w("SongHelper", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                        output = "";
                    } else {
                        inputStream = connection.getInputStream();
                        outputStream = new FileOutputStream(songFile);
                        byte data[] = new byte[1024];
                        int count;
                        int fileLength = connection.getContentLength();
                        long total = 0;
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            // getContentLength gives -1 when the length is unknown, so progress is
                            // published only for a positive length; for example, 512 of 2048 bytes
                            // gives 25. total is a long, so total * 100 does not overflow.
                            if (fileLength > 0) {
                                publishProgress((int) (total * 100 / fileLength));
                            }
                            outputStream.write(data, 0, count);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A file cut off part-way is deleted, or the next play would open it as complete.
                if (outputStream != null) {
                    new File(output).delete();
                }
                output = "";
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return output;
        }

        /**
         * Resolves to the app files directory, then "staff", then the song id plus ".toms", and
         * creates the "staff" folder on first use.
         */
        private File getSongFile(String songId) {
            File appFileDir = FileUtils.getAppFilesDir(appContext);
            File staffDir = new File(appFileDir, "staff");
            if (!staffDir.exists()) {
                staffDir.mkdirs();
            }
            String fileName = songId + ".toms";
            return new File(staffDir, fileName);
        }

    }
}
