/*
 * Checks that CollectManager keeps favourites on the server for the signed-in account, and that
 * later syncs pull them back from the server. Song and album lists come from the album service,
 * and serverSongIds reads the server's list straight from the synchronous collect service, so it
 * never touches CollectManager's local state. Because CollectManager updates the server after
 * returning, the assertions poll with Calls.waitFor. One test cuts the server off and checks that
 * no background thread dies. Another checks that albums stored locally before login are uploaded
 * when the user signs in.
 */
package com.evvinex.hanon.api.collect;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Favourites kept by the server per account, through CollectManager as the heart buttons and
 * the login call it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectManagerTest {

    /**
     * These collect-service calls take no callback and return the response directly, so the
     * polling lambdas can call them over and over.
     */
    private final CollectService service = RestClient.getClient().getCollectService();

    @Before
    public void setUp() throws Exception {
        Calls.startServer();
        AccountManager.persistAccount(null);
        // Local favourites are cleared so that one test's hearts do not show up in the next.
        CollectManager.clearAllLocalCollections();
    }

    private List<String> serverSongIds() {
        List<String> ids = new ArrayList<>();
        for (Song song : service.requestUserSongCollections().getData().getWrapper().getList()) {
            ids.add(song.getId());
        }
        return ids;
    }

    @Test
    public void aFavouriteSongComesBackFromTheServer() {
        Calls.signIn("收藏者");
        // The second song of album "3002" is favourited. The same list is fetched again later to
        // check its collected flag.
        Song song = Calls.<SongModel>call(cb -> RestClient.getClient().getAlbumService().requestSongsOfAlbum("3002", cb)).getWrapper().getList().get(1);
        assertTrue(CollectManager.favoriteSong(song));
        // favoriteSong returns before the server has the song, so the test polls the server list.
        Calls.waitFor(() -> serverSongIds().contains(song.getId()));
        assertTrue(Calls.<SongModel>call(cb -> RestClient.getClient().getAlbumService().requestSongsOfAlbum("3002", cb)).getWrapper().getList().get(1).isCollected());

        // Clearing local state first means isSongFavorited can only turn true through
        // syncCollections reading the server.
        CollectManager.clearAllLocalCollections();
        CollectManager.syncCollections();
        Calls.waitFor(() -> CollectManager.isSongFavorited(song.getId()));

        CollectManager.unfavoriteSong(song.getId());
        Calls.waitFor(() -> !serverSongIds().contains(song.getId()));
    }

    @Test
    public void aLostConnectionEndsNoThread() {
        Calls.signIn("断线收藏者");
        // The first song of the same album is used, so this test does not overlap the other one.
        Song song = Calls.<SongModel>call(cb -> RestClient.getClient().getAlbumService().requestSongsOfAlbum("3002", cb)).getWrapper().getList().get(0);
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that escape any background thread are collected here instead of going to the
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // With the server stopped, every sync and collect request fails.
            StubServer.stop();
            CollectManager.clearAllLocalCollections();
            CollectManager.syncCollections();
            // favoriteSong still reports success while offline, so the local change does not wait
            // on the network.
            assertTrue(CollectManager.favoriteSong(song));
            CollectManager.unfavoriteSong(song.getId());
            // The test waits up to 2000 ms for an escaped exception, and stops early as soon as
            // one appears.
            long end = System.currentTimeMillis() + 2000;
            Calls.await(() -> !uncaught.isEmpty() || System.currentTimeMillis() > end);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
        } finally {
            // The saved handler is restored even if an assertion fails, so later tests get the
            // normal handler back.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void localAlbumsAreUploadedAtLogin() {
        Album album = Calls.<AlbumModel>call(cb -> RestClient.getClient().getAlbumService().requestAlbums(2, cb)).getWrapper().getList().get(0);
        // The album is written to the local library while no one is signed in.
        new LibraryDao(RuntimeEnvironment.getApplication()).insertAlbum(album);
        Calls.signIn("离线收藏者");
        // The upload starts with the login and finishes later, so the test waits for the server
        // list to fill before comparing ids.
        Calls.await(() -> !service.requestUserAlbumCollections().getData().getWrapper().getList().isEmpty());
        assertEquals(album.getId(), service.requestUserAlbumCollections().getData().getWrapper().getList().get(0).getId());
        // The uploaded album must also count as a favourite locally.
        Calls.waitFor(() -> CollectManager.isAlbumFavorited(album.getId()));
    }
}
