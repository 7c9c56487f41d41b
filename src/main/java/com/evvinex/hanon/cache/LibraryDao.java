/*
 * Keeps the user's collected songs and albums in the songs and albums tables, matched by the id
 * column and listed newest first by the time stamped when a row is written. Inserts use the base
 * converters, while lookups and deletes compare the id column with a bound argument. The
 * update...Ids methods remap ids in bulk: they read every row through getSongs or getAlbums, then
 * update one old id at a time and total the rows changed.
 */
package com.evvinex.hanon.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;

import java.util.List;
import java.util.Map;

public class LibraryDao extends BaseCacheDao {

    public LibraryDao(Context context) {
        super(context);
    }

    public boolean insertSong(Song song) {
        // insert returns the new row id, or -1 on error, so true means a row was added.
        return writeDatabase().insert(songsTable, null, songToValues(song)) != -1;
    }

    public boolean deleteSong(String songId) {
        // Removes every row with this id; "" + turns a null id into the text "null". The result is
        // true whether or not a row matched.
        writeDatabase().delete(songsTable, id + " = ?", new String[]{"" + songId});
        return true;
    }

    public List<Song> getSongs() {
        SQLiteDatabase db = writeDatabase();
        // A null selection returns every row and column, newest first.
        Cursor cursor = db.query(songsTable, null, null, null, null, null, time + " DESC");
        List<Song> songs = cursorToSongs(cursor);
        cursor.close();
        return songs;
    }

    public boolean containsSong(String songId) {
        Cursor cursor = writeDatabase().query(songsTable, null, id + "=?", new String[]{ "" + songId }, null, null, null);
        // Any number of matching rows above zero counts as contained.
        boolean result = cursor != null && cursor .getCount() != 0;
        if (cursor != null) cursor.close();
        return result;
    }

    public boolean insertAlbum(Album album) {
        return writeDatabase().insert(albumsTable, null, albumToValues(album)) != -1;
    }

    public void deleteAlbum(String albumId) {
        writeDatabase().delete(albumsTable, id + "=?", new String[] {"" + albumId});
    }

    public List<Album> getAlbums() {
        SQLiteDatabase db = writeDatabase();
        Cursor cursor = db.query(albumsTable, null, null, null, null, null, time + " DESC");
        List<Album> list = cursorToAlbums(cursor);
        cursor.close();
        return list;
    }

    public boolean containsAlbum(String albumId) {
        Cursor cursor = writeDatabase().query(albumsTable, null, id + "=?", new String[]{ "" + albumId }, null, null, null);
        boolean result = cursor != null && cursor.getCount() != 0;
        if (cursor != null) cursor.close();
        return result;
    }

    /**
     * Moves each stored song from its old id to map.get(oldId), keeping its time. Returns
     * true only when the number of rows updated equals the map size. For example, three matching
     * rows and a three-entry map give true; two rows give false. A song the map does not name
     * keeps its id.
     */
    public boolean updateSongIds(Map<String, String> map) {
        if (map == null) return false;
        List<Song> songs = getSongs();
        int success = 0;
        SQLiteDatabase db = writeDatabase();
        for (Song s : songs) {
            String oldId = s.getId();
            // A song whose old id has no mapping, or maps to null, is skipped and keeps its id.
            if (map.get(oldId) == null) continue;
            s.setId(map.get(oldId));
            success += db.update(songsTable, idToValues(s.getId()), BaseCacheDao.id + "=?", new String[]{"" + oldId});
        }
        return success == map.size();
    }

    /**
     * Same remapping as updateSongIds, applied to the albums table. With an empty map and no
     * matching rows, success is 0 and equals the size 0, so the result is true.
     */
    public boolean updateAlbumIds(Map<String, String> map) {
        if (map == null) return false;
        List<Album> albums = getAlbums();
        int success = 0;
        SQLiteDatabase db = writeDatabase();

        for (Album a : albums) {
            String oldId = a.getId();
            if (map.get(oldId) == null) continue;
            a.setId(map.get(oldId));
            success += db.update(albumsTable, idToValues(a.getId()), BaseCacheDao.id + "=?", new String[]{oldId});
        }
        return success == map.size();
    }

    public void clearSongs() {
        // A null where clause deletes every row.
        writeDatabase().delete(songsTable, null, null);
    }

    public void clearAlbums() {
        writeDatabase().delete(albumsTable, null, null);
    }
}
