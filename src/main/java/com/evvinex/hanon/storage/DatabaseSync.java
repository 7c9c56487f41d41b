/*
 * Sends the ids of locally stored songs, albums and play history entries to the server, and hands
 * the server's reply back to each DAO to update its rows. syncUuidsIfNeeded is the only public
 * entry point. It runs only when the network is up and the update_database flag is still set. It
 * then does the three syncs in order on a new thread, so the network calls run off the caller's
 * thread.
 */
package com.evvinex.hanon.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinex.hanon.App;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.cache.PlayHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSync {

    /**
     * Each sync step follows one pattern: read the rows, collect their ids in order, send one
     * request, and pass its data to the DAO; an empty table makes no request.
     */
    private static void syncSongUuids() {
        LibraryDao libraryDao = new LibraryDao(App.appContext);
        List<Song> songs = libraryDao.getSongs();
        if (!AppUtils.isEmpty(songs)) {
            List<String> ids = new ArrayList<>();
            for (Song song : songs) {
                ids.add(song.getId());
            }
            // The response data is handed to the DAO. The call runs on the background thread
            // started in syncUuidsIfNeeded.
            libraryDao.updateSongIds(RestClient.getClient().getUtilsService().getSongUuid(ids).getData());
        }
    }

    private static void syncAlbumUuids() {
        LibraryDao libraryDao = new LibraryDao(App.appContext);
        List<Album> albums = libraryDao.getAlbums();
        if (!AppUtils.isEmpty(albums)) {
            List<String> ids = new ArrayList<>();
            for (Album album : albums) {
                ids.add(album.getId());
            }
            libraryDao.updateAlbumIds(RestClient.getClient().getUtilsService().getAlbumUuid(ids).getData());
        }
    }

    private static void syncHistoryUuids() {
        PlayHistoryDao playHistoryDao = new PlayHistoryDao(App.appContext);
        List<Song> songs = playHistoryDao.getPlayHistory();
        if (!AppUtils.isEmpty(songs)) {
            List<String> ids = new ArrayList<>();
            for (Song song : songs) {
                ids.add(song.getId());
            }
            // History entries are songs, so they go through the same getSongUuid request as the
            // library songs.
            playHistoryDao.updatePlayIds(RestClient.getClient().getUtilsService().getSongUuid(ids).getData());
        }
    }

    public static void syncUuidsIfNeeded() {
        if (AppUtils.isNetworkAvailable(App.appContext)) {
            SharedPreferences sharedPreferences = App.appContext.getSharedPreferences("app", Context.MODE_PRIVATE);
            // The flag defaults to true, so a fresh install or cleared preferences triggers a
            // sync.
            if (sharedPreferences.getBoolean("update_database", true)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            syncSongUuids();
                            syncAlbumUuids();
                            syncHistoryUuids();
                            // The flag is cleared only after all three succeed, so a failed or
                            // unfinished sync is tried again by a later call.
                            sharedPreferences.edit().putBoolean("update_database", false).apply();
                        } catch (Exception e) {
                            // Any exception stops the remaining steps, while updates from the
                            // steps already done stay in place.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

}
