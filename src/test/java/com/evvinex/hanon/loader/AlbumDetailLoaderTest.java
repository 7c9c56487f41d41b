package com.evvinex.hanon.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailLoaderTest {

    private AlbumModel delivered;

    private AlbumModel load(String categoryId) throws Exception {
        delivered = null;
        AlbumDetailLoader loader = new AlbumDetailLoader() {
            @Override
            protected void onPostExecute(AlbumModel result) {
                delivered = result;
            }
        };
        loader.loadAlbum(categoryId);
        loader.get();
        shadowOf(Looper.getMainLooper()).idle();
        return delivered;
    }

    @Test
    public void offlineLoadsServeEachCategoryFromItsOwnCache() throws Exception {
        StubServer.start();
        AlbumModel online;
        try {
            online = load("1");
        } finally {
            StubServer.stop();
        }
        assertFalse(online.getWrapper().getList().isEmpty());

        // A local proxy that answers every request with 503: the loader falls back to its cache.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        down.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        try {
            AlbumModel offline = load("1");
            assertEquals(online.getWrapper().getList().get(0).getTitle(), offline.getWrapper().getList().get(0).getTitle());
            assertNull(load("2"));
        } finally {
            down.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
