/*
 * Loads the song category list in the background and stores the raw reply in the category
 * directory under a fixed file name. When the server replies with an empty object, the stored text
 * is parsed instead. The data field of the MetaModel wrapper is returned as the result.
 */
package com.evvinex.hanon.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.song.model.SongCategoryModel;
import com.evvinex.hanon.model.MetaModel;
import com.evvinex.hanon.storage.CacheFiles;

import java.io.File;
import java.lang.reflect.Type;

public class SongCategoryLoader extends CachedLoader<Void, SongCategoryModel> {

    @Override
    protected SongCategoryModel parse(String json) {
        return parseSongCategories(json);
    }

    @Override
    protected File getCacheFile() {
        // A fixed name distinct from the album category file, which lives in the same directory.
        return new File(CacheFiles.getCategoryDir(), String.format("1.data"));
    }

    protected SongCategoryModel parseSongCategories(String json) {
        Type type = new TypeToken<MetaModel<SongCategoryModel>>(){}.getType();
        MetaModel<SongCategoryModel> meta = new Gson().fromJson(json, type);
        // Gson returns null for empty input, giving a null result.
        return meta == null ? null : meta.getData();
    }

    public final void loadCategories() {
        // Each instance can run only once, as with any AsyncTask.
        execute(new String[]{ApiUtils.getSongCategoryUrl()});
    }

}
