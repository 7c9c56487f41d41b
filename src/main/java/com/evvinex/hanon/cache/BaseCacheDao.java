/*
 * Shared base for the SQLite-backed DAOs. It holds the table and column names, one database helper
 * shared by the whole process, and converters between model objects and rows. Subclasses get a
 * database from readDatabase or writeDatabase, build rows with songToValues, albumToValues or
 * idToValues, and turn query cursors back into Song and Album lists. The song converters serve
 * both the songs and play_history tables, so those tables share column names. songToValues and
 * albumToValues stamp time with the current clock, and the subclasses' queries sort on that
 * column.
 */
package com.evvinex.hanon.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.artist.model.Artist;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.storage.AppDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCacheDao {

    public static final String rowId = "_id";

    // meta keys
    public static final String id = "id";
    public static final String thumb = "thumb";
    public static final String title = "title";
    public static final String description = "description";
    public static final String time = "time";

    // song keys
    public static final String songsTable = "songs";
    public static final String artistId = "artist_id";
    public static final String artistName = "artist_name";
    public static final String path = "path";
    public static final String imageCount = "image_count";
    public static final String firstScoreImage = "first_score_image";
    public static final String uploader = "uploader";
    public static final String musicXml = "music_xml";

    // album keys
    public static final String albumsTable = "albums";

    // play history keys
    public static final String playHistoryTable = "play_history";

    // search keys
    public static final String keyword = "keyword";
    public static final String searchHistoryTable = "search_history";

    /**
     * Static, so every instance of every subclass uses one helper; it is assigned only in the
     * constructor, and only while still null.
     */
    private static AppDatabaseHelper helper;

    protected BaseCacheDao(Context context) {
        // Only the first construction creates the helper; contexts passed to later constructors
        // are not used.
        if (helper == null) helper = new AppDatabaseHelper(context);
    }

    protected SQLiteDatabase readDatabase() {
        return helper.getReadableDatabase();
    }

    protected SQLiteDatabase writeDatabase() {
        return helper.getWritableDatabase();
    }

    /**
     * Builds a complete song row for the songs or play_history table. Only the first artist is
     * stored. For a song without an artist, the artist_id and artist_name keys are absent, so an
     * insert leaves those columns at their default and an update keeps their old values.
     */
    protected ContentValues songToValues(Song song) {
        ContentValues values = new ContentValues();
        values.put(BaseCacheDao.id, song.getId());
        values.put(BaseCacheDao.title, song.getTitle());
        values.put(BaseCacheDao.description, song.getDescription());
        values.put(BaseCacheDao.uploader, song.getUploader());
        values.put(BaseCacheDao.musicXml, song.getMusicXml());
        if (song.hasArtist()) {
            Artist artist = song.getArtists().get(0);
            values.put(BaseCacheDao.artistId, artist.getId());
            values.put(BaseCacheDao.artistName, artist.getName());
        }
        values.put(BaseCacheDao.firstScoreImage, song.getFirstScoreImage());
        values.put(BaseCacheDao.path, song.getPath());
        values.put(BaseCacheDao.thumb, song.getThumb());
        // Set to now on every call, so inserting or updating with these values puts the row first
        // in any newest-first query.
        values.put(BaseCacheDao.time, System.currentTimeMillis());
        return values;
    }

    /**
     * Only the id column, for moving a row to a new id without touching its time.
     */
    protected ContentValues idToValues(String newId) {
        ContentValues values = new ContentValues();
        values.put(BaseCacheDao.id, newId);
        return values;
    }

    /**
     * Reads from the cursor's current position to its end; the caller owns the cursor and closes
     * it. Every song read here is marked collected, and the time column is not read back.
     */
    protected List<Song> cursorToSongs(Cursor cursor) {
        List<Song> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            // The argument order is id, title, description, uploader, artist id, artist name,
            // music XML, matching the Song constructor as called here.
            Song song = new Song(
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.id)),
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.title)),
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.description)),
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.uploader)),
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.artistId)),
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.artistName)),
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.musicXml))
            );
            song.setFirstScoreImage(cursor.getString(cursor.getColumnIndex(BaseCacheDao.firstScoreImage)));
            song.setPath(cursor.getString(cursor.getColumnIndex(BaseCacheDao.path)));
            song.setThumb(cursor.getString(cursor.getColumnIndex(BaseCacheDao.thumb)));
            song.setCollected(true);

            songs.add(song);
        }
        return songs;
    }

    /**
     * Album row with time set to now, so newly stored albums sort first in getAlbums.
     */
    protected ContentValues albumToValues(Album album) {
        ContentValues values = new ContentValues();
        values.put(BaseCacheDao.id, album.getId());
        values.put(BaseCacheDao.title, album.getTitle());
        values.put(BaseCacheDao.thumb, album.getThumb());
        values.put(BaseCacheDao.description, album.getDescription());
        values.put(BaseCacheDao.time, System.currentTimeMillis());
        return values;
    }

    /**
     * As with songs, every album read here is marked collected; the time column is not copied.
     */
    protected List<Album> cursorToAlbums(Cursor cursor) {
        List<Album> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Album album = new Album();
            album.setId(cursor.getString(cursor.getColumnIndex(BaseCacheDao.id)));
            album.setTitle(cursor.getString(cursor.getColumnIndex(BaseCacheDao.title)));
            album.setThumb(cursor.getString(cursor.getColumnIndex(BaseCacheDao.thumb)));
            album.setDescription(cursor.getString(cursor.getColumnIndex(BaseCacheDao.description)));
            album.setCollected(true);
            list.add(album);
        }
        return list;
    }
}
