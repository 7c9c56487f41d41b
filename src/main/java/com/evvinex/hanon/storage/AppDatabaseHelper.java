/*
 * Creates and upgrades the app's SQLite file with four tables: search history, play history, saved
 * songs and saved albums. onCreate builds every table at the current schema, version 3. onUpgrade
 * brings older files forward through a switch whose cases fall through, so each older version runs
 * every later step. rebuildTable recreates a table from its current CREATE statement and copies
 * the old rows across by their column names.
 */
package com.evvinex.hanon.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app.db";
    /**
     * Raising this makes onUpgrade run for files that were created at an earlier version.
     */
    private static final int DB_VERSION = 3;

    /**
     * rebuildTable copies rows by column name, so every column of the existing table must be
     * here.
     */
    private static final String CREATE_PLAY_HISTORY = "CREATE TABLE IF NOT EXISTS play_history"
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "id TEXT NOT NULL,"
            + "title TEXT NOT NULL,"
            + "music_xml TEXT NOT NULL,"
            + "artist_id TEXT,"
            + "artist_name TEXT,"
            + "description TEXT,"
            + "uploader TEXT,"
            + "image_count INTEGER,"
            + "first_score_image TEXT,"
            + "path TEXT,"
            + "thumb TEXT,"
            + "time LONG )";

    /**
     * Same column list, in the same order, as play_history.
     */
    private static final String CREATE_SONGS = "CREATE TABLE IF NOT EXISTS songs"
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "id TEXT NOT NULL,"
            + "title TEXT NOT NULL,"
            + "music_xml TEXT NOT NULL,"
            + "artist_id TEXT,"
            + "artist_name TEXT,"
            + "description TEXT,"
            + "uploader TEXT,"
            + "image_count INTEGER,"
            + "first_score_image TEXT,"
            + "path TEXT,"
            + "thumb TEXT,"
            + "time LONG )";

    private static final String CREATE_ALBUMS = "CREATE TABLE IF NOT EXISTS albums"
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "id TEXT NOT NULL,"
            + "title TEXT NOT NULL,"
            + "thumb TEXT NOT NULL,"
            + "description TEXT,"
            + "time LONG )";

    /**
     * Keyed by id rather than _id, and left out of the upgrade rebuilds.
     */
    private static final String CREATE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS search_history"
            + " ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "keyword TEXT NOT NULL,"
            + "time LONG )";

    public AppDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Lets a caller choose another file name, cursor factory or version.
     */
    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_SEARCH_HISTORY);
        sqLiteDatabase.execSQL(CREATE_PLAY_HISTORY);
        sqLiteDatabase.execSQL(CREATE_SONGS);
        sqLiteDatabase.execSQL(CREATE_ALBUMS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Example: a version 1 file adds first_score_image to two tables, then falls into case 2
        // and rebuilds all three tables; a version 2 file only rebuilds.
        if (newVersion > oldVersion) {
            switch (oldVersion) {
                case 1:
                    // The rebuild below copies the rows by column name, so the column added
                    // at the end here moves to its place in the new table.
                    sqLiteDatabase.execSQL("ALTER TABLE play_history ADD COLUMN "
                            + "first_score_image TEXT ");
                    sqLiteDatabase.execSQL("ALTER TABLE songs ADD COLUMN "
                            + "first_score_image TEXT ");
                case 2:
                    rebuildTable(sqLiteDatabase, "play_history", CREATE_PLAY_HISTORY);
                    rebuildTable(sqLiteDatabase, "songs", CREATE_SONGS);
                    rebuildTable(sqLiteDatabase, "albums", CREATE_ALBUMS);
                default:
                    break;
            }
        }
    }

    private void rebuildTable(SQLiteDatabase sqLiteDatabase, String name, String createTable) {
        // The old table is renamed to temp first, so the IF NOT EXISTS create that follows does
        // build a fresh table under the old name.
        final String ALTER_SQL = " ALTER TABLE " + name + " RENAME TO temp";
        // LIMIT 0 returns no rows but still reports the table's column names.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + name + " LIMIT 0", null);
        final String COLUMNS = TextUtils.join(",", cursor.getColumnNames());
        cursor.close();
        // Fails if temp has a column the new table lacks, or if a row has a null in a NOT NULL
        // column.
        final String RESTORE_SQL = " INSERT INTO " + name + " (" + COLUMNS + ") SELECT " + COLUMNS + " FROM temp";
        // Dropping temp frees the name, so the next rebuildTable call in onUpgrade can rename its
        // own table to temp.
        final String DROP_TEMP_SQL = " DROP TABLE " + "temp";
        // rename the original table
        sqLiteDatabase.execSQL(ALTER_SQL);
        // create original table with new definition
        sqLiteDatabase.execSQL(createTable);
        // restore data to original table
        sqLiteDatabase.execSQL(RESTORE_SQL);
        // drop the temp table
        sqLiteDatabase.execSQL(DROP_TEMP_SQL);
    }
}
