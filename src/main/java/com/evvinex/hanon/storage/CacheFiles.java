/*
 * Builds paths inside the app's cache directory: one home data file and three subdirectories. The
 * file path is returned without touching the disk, while each subdirectory is made on first
 * request. All of them need App.appContext to be set.
 */
package com.evvinex.hanon.storage;

import com.evvinex.hanon.App;

import java.io.File;

public class CacheFiles {
    public static final String HOME_DATA_FILE = "home.data";
    public static final String CATEGORY_DIR = "category";
    public static final String SONG_DIR = "song";
    public static final String ALBUM_DIR = "album";

    public static File getHomeDataFile() {
        return new File(App.appContext.getCacheDir(), HOME_DATA_FILE);
    }

    public static File getCategoryDir() {
        return getCacheSubDir(CATEGORY_DIR);
    }

    public static File getSongDir() {
        return getCacheSubDir(SONG_DIR);
    }

    public static File getAlbumDir() {
        return getCacheSubDir(ALBUM_DIR);
    }

    /**
     * mkdirs also creates any missing parents; a directory that already exists is returned as it
     * is.
     */
    private static File getCacheSubDir(String dirName) {
        File dir = new File(App.appContext.getCacheDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
