/*
 * Logs played songs in the play_history table, reusing the base song row layout and converter.
 * Reading back turns each row's stored millisecond time into a yyyy-MM-dd day string, using the
 * locale captured at construction. updatePlay rewrites every column of the matching row, including
 * a fresh time, so an existing entry moves to the top of the newest-first list.
 */
package com.evvinex.hanon.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvinex.hanon.api.song.model.Song;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PlayHistoryDao extends BaseCacheDao {

    /**
     * SimpleDateFormat keeps mutable state, so one instance must not format from several threads
     * at once.
     */
    private SimpleDateFormat dateFormat;

    public PlayHistoryDao(Context context) {
        super(context);
        // The locale is read once here; a later configuration change does not affect this
        // instance.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", context.getResources().getConfiguration().locale);
    }

    public boolean insertPlay(Song song) {
        return writeDatabase().insert(playHistoryTable, null, songToValues(song)) != -1;
    }

    /**
     * Unlike cursorToSongs, this does not mark songs collected and it fills in a play date. For
     * example, a stored time of 0 formats as 1970-01-01 when the default zone is UTC.
     */
    public List<Song> getPlayHistory() {
        Cursor cursor = writeDatabase().query(playHistoryTable, null, null, null, null, null, time + " DESC");
        List<Song> songs = new ArrayList<>();
        while (cursor.moveToNext()) {
            Song song = new Song(
                    cursor.getString(cursor.getColumnIndex(id)),
                    cursor.getString(cursor.getColumnIndex(title)),
                    cursor.getString(cursor.getColumnIndex(description)),
                    cursor.getString(cursor.getColumnIndex(uploader)),
                    cursor.getString(cursor.getColumnIndex(artistId)),
                    cursor.getString(cursor.getColumnIndex(artistName)),
                    cursor.getString(cursor.getColumnIndex(musicXml))
            );
            song.setPath(cursor.getString(cursor.getColumnIndex(path)));
            song.setThumb(cursor.getString(cursor.getColumnIndex(thumb)));
            song.setTime(dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex(time)))));
            song.setFirstScoreImage(cursor.getString(cursor.getColumnIndex(firstScoreImage)));
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    public void deletePlay(String id) {
        // Removes every row with this id.
        writeDatabase().delete(playHistoryTable, BaseCacheDao.id + "=?", new String[]{id});
    }

    public void clearPlayHistory() {
        writeDatabase().delete(playHistoryTable, null, null);
    }

    public boolean containsPlay(String id) {
        Cursor cursor = writeDatabase().query(playHistoryTable, null, BaseCacheDao.id + "=?", new String[]{"" + id}, null, null, null);
        boolean result = cursor != null && cursor.getCount() != 0;
        cursor.close();
        return result;
    }

    public boolean updatePlay(Song song) {
        // Overwrites every column that songToValues sets, time included; the result is true even
        // when no row matched.
        writeDatabase().update(playHistoryTable, songToValues(song), BaseCacheDao.id + "=?", new String[]{song.getId() + ""});
        return true;
    }

    /**
     * map must be non-null, because map.get and map.size are both called on it. Each update
     * changes every row with the old id. So two history rows for "a" and the map {a=b} give 2 for
     * the first song and 0 for the second; 2 is not 1, so the result is false.
     */
    public boolean updatePlayIds(Map<String, String> map) {
        List<Song> songs = getPlayHistory();
        SQLiteDatabase db = writeDatabase();
        int success = 0;
        for (Song s : songs) {
            String oldId = s.getId();
            if (map.get(oldId) == null) continue;
            s.setId(map.get(oldId));
            success += db.update(playHistoryTable, idToValues(s.getId()), BaseCacheDao.id + "=?", new String[]{oldId});
        }
        return success == map.size();
    }
}
