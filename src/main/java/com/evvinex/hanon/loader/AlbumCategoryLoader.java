/*
 * Loads the album category list in the background and stores the raw reply in the category
 * directory under a fixed file name. When the server replies with an empty object, the stored text
 * is parsed instead. The reply is a MetaModel wrapper, and its data field becomes the task result.
 */
package com.evvinex.hanon.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.album.model.AlbumCategoryModel;
import com.evvinex.hanon.model.MetaModel;
import com.evvinex.hanon.storage.CacheFiles;

import java.io.File;
import java.lang.reflect.Type;

public class AlbumCategoryLoader extends CachedLoader<Void, AlbumCategoryModel> {
    @Override
    protected AlbumCategoryModel parse(String json) {
        return parseAlbumCategories(json);
    }

    @Override
    protected File getCacheFile() {
        // The fixed name differs from the song category file in the same directory, so each load
        // overwrites only this file.
        return new File(CacheFiles.getCategoryDir(), String.format("2.data"));
    }

    protected AlbumCategoryModel parseAlbumCategories(String json) {
        Type type = new TypeToken<MetaModel<AlbumCategoryModel>>(){}.getType();
        MetaModel<AlbumCategoryModel> meta = new Gson().fromJson(json, type);
        // Gson returns null for empty input, which gives a null result.
        return meta == null ? null : meta.getData();
    }

    public final void loadCategories() {
        // An AsyncTask can be executed only once, so each loader instance loads once.
        execute(new String[]{ApiUtils.getAlbumCategoryUrl()});
    }
}
