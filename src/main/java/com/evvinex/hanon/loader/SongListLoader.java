/*
 * Loads one page of songs for a group, and optionally a subgroup, in the background. Only
 * top-level group listings are cached: with a subgroup, getCacheFile returns null, so the reply is
 * neither saved nor backed by a file.
 */
package com.evvinex.hanon.loader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvinex.hanon.api.ApiUtils;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.model.MetaModel;
import com.evvinex.hanon.storage.CacheFiles;

import java.io.File;
import java.lang.reflect.Type;

public class SongListLoader extends CachedLoader<Void, SongModel> {

    private String groupId;
    private String subGroupId;

    @Override
    protected SongModel parse(String json) {
        return parseSongs(json);
    }

    @Override
    protected File getCacheFile() {
        // The file name ignores the page. For group "7", every page shares 7.data, so a "{}" reply
        // on page 2 parses whichever page was cached last.
        return subGroupId == null ? new File(CacheFiles.getSongDir(), String.format("%1$s.data", groupId)) : null;
    }

    protected SongModel parseSongs(String json) {
        Type type = new TypeToken<MetaModel<SongModel>>(){}.getType();
        MetaModel<SongModel> meta = new Gson().fromJson(json, type);
        return meta == null ? null : meta.getData();
    }

    /**
     * Both ids are stored before execute because getCacheFile reads them on the worker thread.
     */
    public final void loadSongs(String groupId, String subGroupId, int page) {
        this.groupId = groupId;
        this.subGroupId = subGroupId;
        execute(new String[]{ApiUtils.getSongGroupUrl(groupId, subGroupId, page)});
    }

}
