/*
 * Checks that the album detail loader serves a category from its cache once the stub server is
 * gone, and that a category never loaded online yields nothing offline. The load helper overrides
 * onPostExecute to capture the result in a field. It then blocks on get and idles the main looper
 * so the captured value is set before it is returned.
 */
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



@RunWith(RobolectricTestRunner.class)
public class AlbumDetailLoaderTest {

    /**
     * Set by the overridden onPostExecute and reset at the start of each load, so a null return
     * means nothing was delivered.
     */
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
        // get only waits for the background work; onPostExecute runs on the main looper, so idling
        // it makes the delivery happen before the field is read.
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

        // The server is gone and the proxy still points at its closed port: the loader falls back to its cache.
        AlbumModel offline = load("1");
        assertEquals(online.getWrapper().getList().get(0).getTitle(), offline.getWrapper().getList().get(0).getTitle());
        // Category 2 was never loaded while the server ran, so it has no cached copy and the
        // loader delivers null.
        assertNull(load("2"));
    }
}
