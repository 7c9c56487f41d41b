/*
 * Records search keywords in the search_history table with the time each was last used, and
 * returns the most recent ones. keywordToValues builds the row for both insert and update, so
 * updateKeyword only refreshes an existing keyword's time, which moves it up in getHotKeywords.
 * Lookups and deletes match the keyword text exactly.
 */
package com.evvinex.hanon.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evvinex.hanon.api.search.model.HotKeyword;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends BaseCacheDao {

    public SearchHistoryDao(Context context) {
        super(context);
    }

    public boolean insertKeyword(String keyword) {
        return writeDatabase().insert(searchHistoryTable, null, keywordToValues(keyword)) != -1;
    }

    public List<HotKeyword> getHotKeywords(int limit) {
        List<HotKeyword> keywords = new ArrayList<>();
        // The limit becomes SQLite's LIMIT clause, so getHotKeywords(10) returns at most ten
        // keywords, newest first, and a limit of 0 returns none.
        Cursor cursor = writeDatabase().query(searchHistoryTable, new String[]{"keyword", "time"}, null, null, null, null, "time DESC", String.valueOf(limit));
        while (cursor.moveToNext()) {
            keywords.add(new HotKeyword(
                cursor.getString(cursor.getColumnIndex(BaseCacheDao.keyword)),
                cursor.getLong(cursor.getColumnIndex(BaseCacheDao.time))
            ));
        }
        cursor.close();
        return keywords;
    }

    public boolean containsKeyword(String keyword) {
        Cursor cursor = writeDatabase().query(searchHistoryTable, null, BaseCacheDao.keyword + "=?", new String[]{keyword}, null, null, null);
        boolean result = cursor != null && cursor.getCount() != 0;
        cursor.close();
        return result;
    }

    public boolean updateKeyword(String keyword) {
        // Writing the keyword over itself leaves the text as it is, so only time changes; the
        // result is true even when no row matched.
        writeDatabase().update(searchHistoryTable, keywordToValues(keyword), SearchHistoryDao.keyword + "=?", new String[]{keyword});
        return true;
    }

    public boolean deleteKeyword(String keyword) {
        return writeDatabase().delete(searchHistoryTable, SearchHistoryDao.keyword + "=?", new String[]{keyword}) != 0;
    }

    public boolean clearKeywords() {
        // Passing "1" as the where clause matches every row, and SQLiteDatabase then returns the
        // number deleted, so false means the table was already empty.
        return writeDatabase().delete(searchHistoryTable, "1", null) != 0;
    }

    public ContentValues keywordToValues(String keyword) {
        ContentValues values = new ContentValues();
        values.put(SearchHistoryDao.keyword, keyword);
        values.put(SearchHistoryDao.time, System.currentTimeMillis());
        return values;
    }
}
