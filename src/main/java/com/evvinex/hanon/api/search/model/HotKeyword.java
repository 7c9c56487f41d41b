package com.evvinex.hanon.api.search.model;

/**
 * A search keyword: a server hot keyword, or a local history entry with its time.
 */
public class HotKeyword {

    String keyword;
    long time;

    public HotKeyword(String keyword, long time) {
        this.keyword = keyword;
        this.time = time;
    }

    public String getKeyword() {
        return keyword;
    }
}
