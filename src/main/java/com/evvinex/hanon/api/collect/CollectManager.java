/*
 * Keeps song and album favorites in a local LibraryDao and mirrors each change to the server
 * through CollectService. Everything is static: init must run before any other method because it
 * creates the handler, DAO and service that they all use, and resume supplies the activity that
 * hosts the login prompt. Favorite and unfavorite calls first pass checkStatus, then start a
 * background server request without waiting for it and update the DAO at once. syncCollections
 * uploads local favorites and then replaces the local copy with the server's list.
 */
package com.evvinex.hanon.api.collect;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evvinex.hanon.App;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.SimpleRestCallback;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.model.MetaModel;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.widget.PhonePromptDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

public final class CollectManager {

    private static final String TAG = "MyScoreFragment";

    /**
     * Each value is sent as the "type" form field of collect and uncollect requests.
     */
    public static enum CollectType {
        ALBUM("1"),
        SONG("2"),
        ARTIST("3");

        String value;

        CollectType(String value) {
            this.value = value;
        }
    }

    /**
     * Created once by init; every method that touches these dereferences them, so calling anything
     * before init fails.
     */
    private static LibraryDao sFavoriteDao;
    private static Handler sHandler;
    /**
     * Last activity passed to resume. It is used only to host the not-logged-in dialog and may be
     * null, in which case no dialog appears.
     */
    private static Activity sActivity;
    private static CollectService sCollectService;

    /**
     * Shared runnables, so the toast and dialog can be posted to the main thread from whatever
     * thread the caller is on.
     */
    private static final Runnable RUNNABLE_TOAST_FAVORITE_SUCCESS = new Runnable() {
        @Override
        public void run() {
            AppUtils.showFavoriteSuccessToast(App.appContext);
        }
    };

    private static final Runnable RUNNABLE_SHOW_DIALOG_NOT_LOGGED_IN = new Runnable() {
        @Override
        public void run() {
            if (sActivity != null) {
                PhonePromptDialog dialog = new PhonePromptDialog(sActivity);
                dialog.show();
            }
        }
    };

    public static void resume(Activity activity) {
        sActivity = activity;
    }

    /**
     * The sHandler null check makes repeated calls no-ops. The handler is bound to the main
     * looper, so the toasts and dialogs posted later run on the UI thread.
     */
    public static void init(Context ctx) {
        if (sHandler == null) {
            Log.w(TAG, "CollectManager: init!!!!");
            sHandler = new Handler(ctx.getMainLooper());
            sFavoriteDao = new LibraryDao(ctx.getApplicationContext());
            sCollectService = RestClient.getClient().getCollectService();
        }
    }

    /**
     * Gate for every favorite and unfavorite call. Network is checked before login, so an offline
     * user sees only the no-network toast and never the login dialog. The UI work is posted rather
     * than run here, which lets the method be called from background threads.
     */
    public static boolean checkStatus() {
        if (!AppUtils.hasNetwork(App.appContext)) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showNoNetworkToast(App.appContext);
                }
            });
            return false;
        }
        if (!AccountManager.hasLogin()) {
            sHandler.post(RUNNABLE_SHOW_DIALOG_NOT_LOGGED_IN);
            return false;
        }
        return true;
    }

    // Already favorited songs count as success; otherwise the server is told and the song is stored locally
    public static boolean favoriteSong(Song song) {

        if (!checkStatus()) {
            return false;
        }

        if (sFavoriteDao.containsSong(song.getId())) {
            return true;
        }

        // The server request runs on its own thread and is not awaited, so the local insert below
        // goes ahead whatever the server answers.
        favoriteRemotely(song.getId(), CollectType.SONG);
        // The return value and the success toast reflect only the local insert.
        if (sFavoriteDao.insertSong(song)) {
            sHandler.post(RUNNABLE_TOAST_FAVORITE_SUCCESS);
            return true;
        }

        return false;

    }

    /**
     * Returns silently when offline or logged out; otherwise it starts the server removal in the
     * background and deletes the song locally right away.
     */
    public static void unfavoriteSong(String songId) {

        if (!checkStatus()) {
            return;
        }
        unfavoriteRemotely(songId, CollectType.SONG);
        sFavoriteDao.deleteSong(songId);
    }

    /**
     * The song's own isCollected flag, not the DAO, picks the direction. The result is true only
     * when the song ends up favorited, so an unfavorite always returns false.
     */
    public static boolean toggleSongFavorite(Song song) {

        boolean favorited = false;
        if (song.isCollected()) {
            unfavoriteSong(song.getId());
        } else {
            favorited = favoriteSong(song);
        }

        return favorited;
    }

    public static List<Song> queryAllFavoritedSong() {
        Log.w(TAG, "queryAllFavoritedSong!!![" + sFavoriteDao + "]");
        return sFavoriteDao.getSongs();
    }

    public static boolean isSongFavorited(String songId) {
        return sFavoriteDao.containsSong(songId);
    }

    /**
     * Unlike toggleSongFavorite, the direction comes from the local DAO.
     */
    public static boolean toggleAlbumFavorite(Album album) {
        boolean favorited = false;
        if (isAlbumFavorited(album.getId())) {
            unfavoriteAlbum(album.getId());
            favorited = false;
        } else {
            favorited = favoriteAlbum(album);
        }

        return favorited;
    }

    public static boolean favoriteAlbum(Album album) {

        if (!checkStatus()) {
            return false;
        }
        favoriteRemotely(album.getId(), CollectType.ALBUM);

        // The toast is posted before the insert and does not depend on its result; there is no
        // already-favorited check here, so the DAO receives the album even if it is stored
        // already.
        sHandler.post(RUNNABLE_TOAST_FAVORITE_SUCCESS);
        return sFavoriteDao.insertAlbum(album);
    }

    public static void unfavoriteAlbum(String albumId) {

        if (!checkStatus()) {
            return;
        }
        unfavoriteRemotely(albumId, CollectType.ALBUM);
        sFavoriteDao.deleteAlbum(albumId);
    }

    public static boolean isAlbumFavorited(String id) {
        return sFavoriteDao.containsAlbum(id);
    }

    public static List<Album> queryAllFavoriteAlbum() {
        return sFavoriteDao.getAlbums();
    }

    /**
     * Runs the blocking collect call on a new thread. A RetrofitError is printed and dropped, so
     * callers never see a server failure.
     */
    private static void favoriteRemotely(final String id, final CollectType type) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sCollectService.collect(id, type.value);
                } catch (RetrofitError e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void unfavoriteRemotely(final String id, final CollectType type) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sCollectService.uncollect(id, type.value);
                } catch (RetrofitError e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only the ids are uploaded; the callback decides the next step in syncCollections.
     */
    private static void uploadAlbumCollections(List<Album> albums, SimpleRestCallback callback) {
        List<String> ids = new ArrayList<>();
        for (Album album : albums) {
            ids.add(album.getId());
        }
        sCollectService.uploadUserAlbumCollections(ids, callback);
    }

    /**
     * Fetches the server's album collection on a background thread and replaces the local albums
     * with it. A failed call, missing data or a missing wrapper each return before clearAlbums, so
     * the local albums survive a failed fetch.
     */
    private static void requestAlbumCollections() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MetaModel<AlbumModel> meta = null;
                try {
                    meta = sCollectService.requestUserAlbumCollections();
                } catch (RetrofitError e) {
                    e.printStackTrace();
                }
                if (meta == null) {
                    Log.d("CollectManager", "requestAlbumCollections MetaModel<AlbumModel> null....");
                    return;
                }
                AlbumModel model = meta.getData();
                if (model == null) {
                    Log.d("CollectManager", "requestAlbumCollections AlbumModel null....");
                    return;
                }
                WrapperModel<Album> wrapper = model.getWrapper();
                if (wrapper == null) {
                    Log.d("CollectManager", "requestAlbumCollections WrapperModel<Album> null....");
                    return;
                }
                // The local albums are cleared only after a wrapper has arrived, then refilled one
                // by one from the server list.
                sFavoriteDao.clearAlbums();
                List<Album> albums = wrapper.getList();
                for (Album album : albums) {
                    sFavoriteDao.insertAlbum(album);
                }
            }
        }).start();
    }

    private static void uploadSongCollections(List<Song> songs, SimpleRestCallback callback) {
        List<String> ids = new ArrayList<>();
        for (Song song : songs) {
            ids.add(song.getId());
        }
        sCollectService.uploadUserSongCollections(ids, callback);
    }

    /**
     * Same flow as requestAlbumCollections, for songs: the local songs are cleared and refilled
     * only when every level of the response is present.
     */
    private static void requestSongCollections() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MetaModel<SongModel> meta = null;
                try {
                    meta = sCollectService.requestUserSongCollections();
                } catch (RetrofitError e) {
                    e.printStackTrace();
                }
                if (meta == null) {
                    Log.d("CollectManager", "requestSongCollections MetaModel<SongModel> null....");
                    return;
                }
                SongModel model = meta.getData();
                if (model == null) {
                    Log.d("CollectManager", "requestSongCollections SongModel null....");
                    return;
                }
                WrapperModel<Song> wrapper = model.getWrapper();
                if (wrapper == null) {
                    Log.d("CollectManager", "requestSongCollections WrapperModel<Song> null....");
                    return;
                }
                sFavoriteDao.clearSongs();
                List<Song> songs = wrapper.getList();
                for (Song song : songs) {
                    sFavoriteDao.insertSong(song);
                }
            }
        }).start();
    }

    /**
     * Checks only the network, not login, and does nothing offline. Songs and albums are handled
     * independently and at the same time: an empty local list fetches the server list directly;
     * otherwise the local ids are uploaded first and the fetch that replaces local data runs only
     * on upload success, so local favorites reach the server before being overwritten. A failed
     * upload leaves the local data as it was.
     */
    public static void syncCollections() {
        if (AppUtils.hasNetwork(App.appContext)) {
            List<Song> songs = queryAllFavoritedSong();
            if (AppUtils.isEmpty(songs)) {
                requestSongCollections();
            } else {
                uploadSongCollections(songs, new SimpleRestCallback() {
                    @Override
                    public void onSuccess() {
                        requestSongCollections();
                    }

                    @Override
                    public void onFailure() {
                        Log.d("CollectManager", "uploadSongCollections fail....");
                    }
                });
            }

            List<Album> albums = queryAllFavoriteAlbum();
            if (AppUtils.isEmpty(albums)) {
                requestAlbumCollections();
            } else {
                uploadAlbumCollections(albums, new SimpleRestCallback() {
                    @Override
                    public void onSuccess() {
                        requestAlbumCollections();
                    }

                    @Override
                    public void onFailure() {
                        Log.d("CollectManager", "uploadAlbumCollections fail....");
                    }
                });
            }
        }
    }

    // clear local collections
    public static void clearAllLocalCollections() {
        // Only the DAO is touched and the server copy remains, so a later syncCollections, finding
        // both local lists empty, fetches it all back.
        sFavoriteDao.clearSongs();
        sFavoriteDao.clearAlbums();
    }

}
