/*
 * Base for background loaders that fetch JSON from the first URL given to execute, keep a copy on
 * disk and parse the text into a result. Subclasses supply parse and the cache file, and fetch
 * runs both on the AsyncTask worker thread.
 */
package com.evvinex.hanon.loader;

import android.os.AsyncTask;

import com.evvinex.hanon.api.HttpClient;
import com.evvinex.hanon.helper.FileUtils;

import java.io.File;

abstract class CachedLoader<Progress, Result> extends AsyncTask<String, Progress, Result> {

    protected abstract Result parse(String json);
    protected abstract File getCacheFile();

    @Override
    protected Result doInBackground(String... params) {
        return fetch(params);
    }

    protected Result fetch(String... params) {
        File cacheFile = getCacheFile();
        String result = HttpClient.requestDataSync(params[0]);
        // A reply of exactly "{}" means no data: the cached text is parsed instead, and any other
        // reply replaces the cache. With no cache file, "{}" itself is parsed.
        if (!result.equals("{}")) {
            if (cacheFile != null) FileUtils.writeTextFile(cacheFile, result);
        } else {
            if (cacheFile != null) result = FileUtils.readTextFile(cacheFile);
        }
        // A null cache read gives a null result without calling parse.
        return result == null ? null : parse(result);
    }
}
