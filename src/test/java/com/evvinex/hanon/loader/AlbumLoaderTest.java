package com.evvinex.hanon.loader;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.album.model.AlbumCategory;
import com.evvinex.hanon.api.album.model.AlbumCategoryModel;
import com.evvinex.hanon.api.album.model.AlbumModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The album library's loaders, which fetch ApiUtils URLs through HttpClient.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {

    @Before
    public void setUp() throws Exception {
        Calls.startServer();
    }

    private static AlbumModel albums(int categoryId) {
        final AtomicReference<AlbumModel> result = new AtomicReference<>();
        new AlbumDetailLoader() {
            @Override
            protected void onPostExecute(AlbumModel model) {
                result.set(model);
            }
        }.loadAlbum(String.valueOf(categoryId));
        Calls.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void categoriesThenTheirAlbums() {
        final AtomicReference<AlbumCategoryModel> result = new AtomicReference<>();
        new AlbumCategoryLoader() {
            @Override
            protected void onPostExecute(AlbumCategoryModel model) {
                result.set(model);
            }
        }.loadCategories();
        Calls.await(() -> result.get() != null);
        List<AlbumCategory> categories = result.get().getWrapper().getList();
        assertEquals(3, categories.size());
        List<Album> classics = albums(categories.get(0).getId()).getWrapper().getList();
        assertEquals(2, classics.size());
        assertTrue(classics.get(0).getThumb().startsWith("http://"));
        // the pad asks for category 0 before one is picked
        assertTrue(albums(0).getWrapper().getList().isEmpty());
    }
}
