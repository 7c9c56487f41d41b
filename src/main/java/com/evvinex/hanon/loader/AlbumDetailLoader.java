/*
 * Fetches one album in the background and caches its raw JSON in a file per album id, reading that
 * file back when the server reply is an empty object. getCacheFile reads albumId on the worker
 * thread, so loadAlbum sets albumId before calling execute.
 */
package com.evvinex.hanon.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.model.MetaModel;
import com.evvinex.hanon.storage.CacheFiles;

import java.io.File;
import java.lang.reflect.Type;

public class AlbumDetailLoader extends CachedLoader<Void, AlbumModel> {

    private String albumId;

    @Override
    protected AlbumModel parse(String json) {
        return parseAlbum(json);
    }

    @Override
    protected File getCacheFile() {
        // For example, album id 42 maps to 42.data in the album directory.
        return new File(CacheFiles.getAlbumDir(), String.format("%1$s.data", albumId));
    }

    protected AlbumModel parseAlbum(String json) {
        Type type = new TypeToken<MetaModel<AlbumModel>>(){}.getType();
        MetaModel<AlbumModel> meta = new Gson().fromJson(json, type);
        // A null parse from Gson gives a null result rather than an exception.
        return meta == null ? null : meta.getData();
    }

    public final void loadAlbum(String albumId) {
        this.albumId = albumId;
        execute(new String[]{ApiUtils.getAlbumGroupUrl(albumId)});
    }
}
