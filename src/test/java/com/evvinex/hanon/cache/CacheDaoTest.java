/*
 * Tests the local SQLite stores: LibraryDao for favourite songs and albums, PlayHistoryDao for
 * played songs and SearchHistoryDao for keywords. setUp clears every table so that ordering and
 * counts start from empty. Short sleeps between inserts make each row's time different, so the
 * newest-first order can be checked. Two tests build older layouts in separate database files and
 * open them with AppDatabaseHelper at version 3, checking that each value stays in its own column.
 * Another sets time by SQL and checks that the id-mapping updates keep it.
 */
package com.evvinex.hanon.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.storage.AppDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {

    private Context context;
    private LibraryDao library;
    private PlayHistoryDao history;
    private SearchHistoryDao search;

    @Before
    public void setUp() {
        // This runs before the DAOs are created with the application context.
        Calls.newProcess();
        context = RuntimeEnvironment.getApplication();
        library = new LibraryDao(context);
        history = new PlayHistoryDao(context);
        search = new SearchHistoryDao(context);
        // The DAOs share one database across tests, so all four stores are emptied first.
        library.clearSongs();
        library.clearAlbums();
        history.clearPlayHistory();
        search.clearKeywords();
    }

    /**
     * A null artistName also makes the artist id null, which is how a song without an artist is
     * built; otherwise the artist id is "a" followed by the song id.
     */
    private static Song song(String id, String artistName) {
        Song song = new Song(id, "t" + id, "d", "u", artistName == null ? null : "a" + id, artistName, "http://x/" + id);
        song.setThumb("thumb" + id);
        return song;
    }

    /**
     * The thumb is a parameter so that a null value can be used to hit the NOT NULL column.
     */
    private static Album album(String id, String thumb) {
        Album album = new Album();
        album.setId(id);
        album.setTitle("album" + id);
        album.setThumb(thumb);
        return album;
    }

    @Test
    public void favouritesStoreSongsAndAlbumsNewestFirst() throws Exception {
        assertTrue(library.insertSong(song("1", "Czerny")));
        // Without the 2 ms gap the two rows could share a time, and the newest-first order would
        // not be certain.
        Thread.sleep(2);
        assertTrue(library.insertSong(song("2", null)));
        List<Song> songs = library.getSongs();
        assertEquals("2", songs.get(0).getId());
        // The song stored without an artist still has an artist entry, and its name reads back as
        // null.
        assertNull(songs.get(0).getArtists().get(0).getName());
        assertEquals("Czerny", songs.get(1).getArtists().get(0).getName());
        // Songs read from the library come back marked as collected; play-history rows below do
        // not.
        assertTrue(songs.get(1).isCollected());
        assertEquals("thumb1", songs.get(1).getThumb());

        library.deleteSong("1");
        assertFalse(library.containsSong("1"));
        assertTrue(library.containsSong("2"));

        assertTrue(library.insertAlbum(album("9", "t9")));
        // thumb is NOT NULL, so an album without one is refused
        assertFalse(library.insertAlbum(album("10", null)));
        assertTrue(library.containsAlbum("9"));
        assertTrue(library.getAlbums().get(0).isCollected());
        library.deleteAlbum("9");
        assertFalse(library.containsAlbum("9"));
    }

    @Test
    public void playHistoryKeepsOneRowPerSongWithItsDay() {
        Song played = song("5", "Hanon");
        assertTrue(history.insertPlay(played));
        assertTrue(history.containsPlay("5"));
        played.setPath("/scores/5.toms");
        // updatePlay changes the existing row, so there is still only one row afterwards.
        history.updatePlay(played);
        List<Song> rows = history.getPlayHistory();
        assertEquals(1, rows.size());
        assertEquals("/scores/5.toms", rows.get(0).getPath());
        assertFalse(rows.get(0).isCollected());
        // The stored time is returned as a yyyy-MM-dd date in the default locale, which is today's
        // date here.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), rows.get(0).getTime());
        history.deletePlay("5");
        assertFalse(history.containsPlay("5"));
    }

    @Test
    public void idSyncMovesIdsAndKeepsTimes() {
        // Each store gets one row whose id is in the mapping and one row whose id is not.
        history.insertPlay(song("old", null));
        library.insertSong(song("old", null));
        library.insertAlbum(album("oldAlbum", "t"));
        // rows the server's map does not name keep their ids
        history.insertPlay(song("kept", null));
        library.insertSong(song("kept", null));
        library.insertAlbum(album("keptAlbum", "t"));
        // Setting every time column to 1000 by SQL makes any rewrite of the times by the id
        // updates show up.
        SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();
        for (String table : new String[]{"play_history", "songs", "albums"}) {
            db.execSQL("UPDATE " + table + " SET time = 1000");
        }

        // Each mapping has one entry from old id to new id, and every update reports success.
        assertTrue(history.updatePlayIds(Collections.singletonMap("old", "new")));
        assertTrue(library.updateSongIds(Collections.singletonMap("old", "new")));
        assertTrue(library.updateAlbumIds(Collections.singletonMap("oldAlbum", "newAlbum")));

        assertTrue(history.containsPlay("new") && library.containsSong("new") && library.containsAlbum("newAlbum"));
        assertTrue(history.containsPlay("kept") && library.containsSong("kept") && library.containsAlbum("keptAlbum"));
        for (String table : new String[]{"play_history", "songs", "albums"}) {
            // The first row of each table must still hold the time 1000 set above.
            Cursor cursor = db.rawQuery("SELECT time FROM " + table, null);
            cursor.moveToFirst();
            assertEquals(table, 1000, cursor.getLong(0));
            cursor.close();
        }
        db.close();
    }

    @Test
    public void searchHistoryListsNewestKeywordsUpToTheLimit() throws Exception {
        assertTrue(search.insertKeyword("hanon"));
        Thread.sleep(2);
        // Inserts spaced 2 ms apart give the order hanon, czerny, bach from oldest to newest.
        search.insertKeyword("czerny");
        Thread.sleep(2);
        search.insertKeyword("bach");
        Thread.sleep(2);
        // updateKeyword makes hanon the newest, so a limit of 2 returns hanon then bach, and
        // czerny is left out as the oldest.
        search.updateKeyword("hanon");
        assertTrue(search.containsKeyword("bach"));
        assertEquals("hanon", search.getHotKeywords(2).get(0).getKeyword());
        assertEquals("bach", search.getHotKeywords(2).get(1).getKeyword());
        assertEquals(2, search.getHotKeywords(2).size());
        assertTrue(search.deleteKeyword("bach"));
        // A second delete finds no row and returns false.
        assertFalse(search.deleteKeyword("bach"));
        assertTrue(search.clearKeywords());
        assertTrue(search.getHotKeywords(10).isEmpty());
    }

    @Test
    public void upgradeFromVersionOneKeepsEachValueInItsColumn() {
        // A separate file keeps the older-layout database apart from the one the DAOs use.
        String name = "v1.db";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        // The current schema is created first, and then songs and play_history are replaced with
        // their version-1 layout.
        new AppDatabaseHelper(context).onCreate(old);
        for (String table : new String[]{"songs", "play_history"}) {
            // version 1 had no first_score_image column
            old.execSQL("DROP TABLE " + table);
            old.execSQL("CREATE TABLE " + table + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, id TEXT NOT NULL,"
                    + " title TEXT NOT NULL, music_xml TEXT NOT NULL, artist_id TEXT, artist_name TEXT, description TEXT,"
                    + " uploader TEXT, image_count INTEGER, path TEXT, thumb TEXT, time LONG )");
            // Only some columns are filled, so missing columns show up as nulls, and a value that
            // moved would show up in the wrong column.
            old.execSQL("INSERT INTO " + table + " (id, title, music_xml, path, thumb, time)"
                    + " VALUES ('7', 'Etude', 'http://x/7', '/p/7', 'th7', 42)");
        }
        // The file is marked as version 1 and closed, so opening it with the helper at version 3
        // runs the upgrade path.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new AppDatabaseHelper(context, name, null, 3).getWritableDatabase();
        for (String table : new String[]{"songs", "play_history"}) {
            // Upgraded rows keep path, thumb and time, and the added first_score_image column is
            // null.
            Cursor cursor = db.rawQuery("SELECT path, thumb, time, first_score_image FROM " + table, null);
            assertTrue(cursor.moveToFirst());
            assertEquals("/p/7", cursor.getString(0));
            assertEquals("th7", cursor.getString(1));
            assertEquals(42, cursor.getLong(2));
            assertNull(cursor.getString(3));
            cursor.close();
        }
        db.close();
    }

    @Test
    public void upgradeFromVersionTwoKeepsTheRows() {
        String name = "v2.db";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        // Here the current create statements stand in for the version-2 layout, and rows go
        // straight into songs and albums.
        new AppDatabaseHelper(context).onCreate(old);
        old.execSQL("INSERT INTO songs (id, title, music_xml, first_score_image, path, thumb, time)"
                + " VALUES ('7', 'Etude', 'http://x/7', 'p1', '/p/7', 'th7', 42)");
        old.execSQL("INSERT INTO albums (id, title, thumb, time) VALUES ('a', 'A', 'ta', 43)");
        old.setVersion(2);
        old.close();

        SQLiteDatabase db = new AppDatabaseHelper(context, name, null, 3).getWritableDatabase();
        // Opening the file moves its version to 3, and the rows in both tables are still there.
        assertEquals(3, db.getVersion());
        Cursor cursor = db.rawQuery("SELECT id, path, thumb, time FROM songs", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("7", cursor.getString(0));
        assertEquals("/p/7", cursor.getString(1));
        assertEquals("th7", cursor.getString(2));
        assertEquals(42, cursor.getLong(3));
        cursor.close();
        cursor = db.rawQuery("SELECT title FROM albums", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("A", cursor.getString(0));
        cursor.close();
        db.close();
    }
}
